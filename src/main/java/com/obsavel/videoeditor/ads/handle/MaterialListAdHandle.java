/*
 * Picks and loads the native ad shown in the material-store list, trying one channel per initAd
 * call. A single lazily created instance holds the channel list and the index of the next channel
 * to try. setAdChannel stores a reordered copy made by upData, and getAdChannel fills the list
 * with AdConfig.MATERIAL_LIST_ADS defaults. initAd reads the channel at the index, logs it, then
 * posts a task to the main looper that advances the index and asks the matching provider singleton
 * to load with the channel id. isAdSuccess reports whether any of the six providers has an ad
 * loaded.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdItem;
import com.obsavel.videoeditor.ads.AdMobMaterialListAd;
import com.obsavel.videoeditor.ads.AdMobMaterialListAdDef;
import com.obsavel.videoeditor.ads.AdTimingMaterialListAd;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.ads.BaiduAdMaterialList;
import com.obsavel.videoeditor.ads.FaceBookAdMaterialList;
import com.obsavel.videoeditor.ads.FaceBookAdMaterialListDef;
import com.obsavel.videoeditor.tool.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材商店列表广告
 *
 */
public class MaterialListAdHandle {
    private Context mContext;
    private List<AdItem> mAdChannel;//广告渠道的生产池
    private int mAdListIndex = 0;//素材列表加载广告次数
    private static MaterialListAdHandle mMaterialStoreAdHandle;

    /**
     * Set to true only once the ADTIMING provider has been asked to load; each posted load task
     * first resets it to false.
     */
    public boolean mAtmAdShow = false;//是唯实广告已显示

    private MaterialListAdHandle(){
        mContext = VideoEditorApplication.getInstance();
    }

    public static MaterialListAdHandle getInstance(){
        if(mMaterialStoreAdHandle==null){
            mMaterialStoreAdHandle = new MaterialListAdHandle();
        }
        return mMaterialStoreAdHandle;
    }

    //获取当前广告list广告渠道名字
    private String getAdChannelName(){
        return getAdChannel().get(getAdListIndex()).getName();
    }

    //获取当前广告list广告渠道id
    private String getAdChannelId(){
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
        if (adChannel != null) {
            mAdChannel = upData(adChannel);
        }
    }
    public List<AdItem> getAdChannel(){
        // A list with a single configured channel also gets the defaults appended after it, so
        // that item stays first; each default has an empty id.
        if(mAdChannel==null||mAdChannel.size()==0||mAdChannel.size()==1){//默认广告渠道
            if(mAdChannel==null){
                mAdChannel = new ArrayList<>();
            }
            for(int i=0;i<AdConfig.MATERIAL_LIST_ADS.length;i++){
                AdItem item = new AdItem();
                item.setName(AdConfig.MATERIAL_LIST_ADS[i]);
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
        // getAdChannel runs before the size check, so a one-item list is first grown with the
        // defaults and the index is compared against the grown size.
        if(mAdChannel!=null&&getAdListIndex()>=getAdChannel().size()){
            return;
        }
        String adName;
        if(mAdChannel==null){
            if(getAdListIndex()>=AdConfig.MATERIAL_LIST_ADS.length){
                return;
            }
            adName = AdConfig.MATERIAL_LIST_ADS[getAdListIndex()];
        }else{
            adName = getAdChannelName();
        }
        MobclickAgent.onEvent(mContext, "ADS_MATERIAL_STORE_LIST_INIT","初始化广告为 ："+adName);
        LogUtil.log("video_show_ad_log", "获取素材列表广告物料：次数=" + getAdListIndex()+"广告渠道为="+adName);
        LogUtil.d("materialList","==="+adName);
        // Id and name are captured now, before the posted task advances the index; reading the id
        // also fills a null list with defaults, so later calls take the list branch.
        final String id = getAdChannelId();
        final String adNames = adName;
        //在主线程异步加载广告
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The index only moves when this task runs, so two initAd calls made before it
                // runs pick the same channel; a name matching no branch still uses up its slot.
                setAdListIndex(getAdListIndex()+1);
                mAtmAdShow = false;
                if(adNames.equals("FACEBOOK")){
                    FaceBookAdMaterialList.getInstace().initNativeAd(mContext, AdTrafficControl.getInstace().getPlacementIdVersion(), id);
                }else if(adNames.equals("FACEBOOK_DEF")){
                    FaceBookAdMaterialListDef.getInstace().initNativeAd(mContext, AdTrafficControl.getInstace().getPlacementIdVersion(), id);
                }else if(adNames.equals("BAIDU")){
                    BaiduAdMaterialList.getInstance().initAds(mContext,id);
                }else if (adNames.equals("ADMOB")){
                    AdMobMaterialListAd.getInstance().initAds(mContext,id);
                }else if (adNames.equals("ADMOB_DEF")){
                    AdMobMaterialListAdDef.getInstance().initAds(mContext,id);
                }else if (adNames.equals("ADTIMING")) {
                    if(VideoEditorApplication.getInstance().adTimingInitialized){
                        AdTimingMaterialListAd.getInstance().onLoadAd(mContext, id);
                        mAtmAdShow = true;
                    }else{
                        // With the index already advanced, this retry moves on to the next channel
                        // while the AdTiming SDK is not yet initialized.
                        initAd();
                    }
                }
            }
        });

    }

    /**
     * Example: names [A, A, B] become [A, B, A] by removing item 1 and appending item 0. The
     * caller's list is changed in place, and a new ArrayList copy is returned; an empty input
     * gives an empty copy.
     */
    private List<AdItem> upData(List<AdItem> adChannel) {
        //第二项与第一项同名时移至末尾
        AdItem tAdItem = null;
        for (int i = 0; i < adChannel.size(); i++) {
            if (i == 0) {
                tAdItem = adChannel.get(0);
            }else if (i == 1) {
                if (adChannel.get(1).getName().equals(tAdItem.getName())) {
                    adChannel.remove(1);
                    adChannel.add(tAdItem);
                }
            }
        }
        List<AdItem> newAdChannel = new ArrayList<AdItem>();
        newAdChannel.addAll(adChannel);
        return newAdChannel;
    }

    public boolean isAdSuccess() {
        return FaceBookAdMaterialList.getInstace().isLoaded()||
                FaceBookAdMaterialListDef.getInstace().isLoaded()||
                BaiduAdMaterialList.getInstance().isLoaded()||
                AdMobMaterialListAd.getInstance().isLoaded()||
                AdMobMaterialListAdDef.getInstance().isLoaded()||
                AdTimingMaterialListAd.getInstance().isLoaded();
    }

}
