/*
 * Chooses which ad channel backs the home-screen app wall and, when that channel is MOBVISTA,
 * preloads the wall. A single lazily created instance keeps a channel list and an index. Callers
 * can replace the list through setAdChannel, or getAdChannel fills it from AdConfig.HOME_APP_WALL.
 * Only setAdListIndex changes the index. initAd reads the channel at that index, saves its name to
 * UserPrefs, and for MOBVISTA stores the channel id on VideoEditorApplication before starting the
 * preload.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdItem;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.AdPageTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页应用墙广告
 *
 */
public class HomeWallAdHandle {
    private Context mContext;
    private List<AdItem> mAdChannel;//广告渠道的生产池
    private int mAdListIndex = 0;//加载广告次数
    private static HomeWallAdHandle mExitAdHandle;

    private HomeWallAdHandle(){
        mContext = VideoEditorApplication.getInstance();
    }

    public static HomeWallAdHandle getInstance(){
        if(mExitAdHandle==null){
            mExitAdHandle = new HomeWallAdHandle();
        }
        return mExitAdHandle;
    }

    //获取当前广告list广告渠道名字
    private String getAdChannelName(){
        return getAdChannel().get(getAdListIndex()).getName();
    }

    //获取当前广告list广告渠道id
    private String getAdChannelId(){
        // An index past the end falls back to the first channel, so with three channels and index
        // 3 the id of item 0 is returned.
        int index = getAdListIndex();
        if(index >= getAdChannel().size()){
            index = 0;
        }
        return getAdChannel().get(index).getAd_id();
    }

    public int getAdListIndex() {
        return mAdListIndex;
    }
    public void setAdListIndex(int index) {
        mAdListIndex = index;
    }
    public void setAdChannel(List<AdItem> adChannel){
        mAdChannel = adChannel;
    }

    public List<AdItem> getAdChannel(){
        if(mAdChannel==null||mAdChannel.size()==0){//默认广告渠道
            if(mAdChannel==null){
                mAdChannel = new ArrayList<>();
            }
            // Default channels carry an empty id.
            for(int i=0;i<AdConfig.HOME_APP_WALL.length;i++){
                AdItem item = new AdItem();
                item.setName(AdConfig.HOME_APP_WALL[i]);
                item.setAd_id("");
                mAdChannel.add(item);
            }
        }
        return mAdChannel;
    }

    /**
     * 切换渠道预加载广告
     */
    public void initAd(){
        String adName;
        // A null list is read straight from HOME_APP_WALL, so no list is built here; an index
        // beyond that array ends the call without saving or preloading.
        if(mAdChannel==null){
            if(getAdListIndex()>=AdConfig.HOME_APP_WALL.length){
                return;
            }
            adName = AdConfig.HOME_APP_WALL[getAdListIndex()];
        }else{
            adName = getAdChannelName();
        }
        LogUtil.d("wall","首页应用墙配比："+adName);
        UserPrefs.setAppFeaturedSupportAdChannels(mContext,adName);
        //预加载应用墙
        if(adName.equals("MOBVISTA")){
            // getAdChannelId goes through getAdChannel, so a null list is filled with the defaults
            // at this point.
            VideoEditorApplication.mobvistaWallId = getAdChannelId();
            PreloadMobvistaWall();
        }

    }

    /**
     * 预加载Mobvista应用墙
     */
    private void PreloadMobvistaWall() {
        AdPageTracker.preloadMobvistaWall();
    }


}
