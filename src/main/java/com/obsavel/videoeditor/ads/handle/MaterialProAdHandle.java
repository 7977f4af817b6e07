/*
 * Selects and loads the rewarded ad for pro items in the material store, one channel per initAd
 * call, and reloads a consumed ad through onUpdateAd. A single lazily created instance keeps the
 * channel list and the index of the next channel. setAdChannel stores a reordered copy from
 * upData, and getAdChannel fills the list from AdConfig.MATERIAL_PRO_ADS. initAd logs the chosen
 * channel and posts a main-looper task that advances the index and starts the BAIDU or ADTIMING
 * provider. isAdSuccess is true when either provider has an ad loaded.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdItem;
import com.obsavel.videoeditor.ads.AdTimingMaterialProAd;
import com.obsavel.videoeditor.ads.BaiDuAdMaterialPro;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材商店pro激励广告
 */
public class MaterialProAdHandle {
    private static final String TAG = "MaterialDialog";

    private Context mContext;
    private List<AdItem> mAdChannel;//广告渠道的生产池
    private int mAdListIndex = 0;//加载广告次数
    private static MaterialProAdHandle mMaterialStoreAdHandle;

    /**
     * Set to true only after the ADTIMING provider was asked to load; each posted task resets it
     * first.
     */
    public boolean mAtmAdShow = false;//是唯实广告已显示

    private MaterialProAdHandle(){
        mContext = VideoEditorApplication.getInstance();
    }

    public static MaterialProAdHandle getInstance(){
        if(mMaterialStoreAdHandle==null){
            mMaterialStoreAdHandle = new MaterialProAdHandle();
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
        // Only a null or empty list is replaced by the defaults, each with an empty id; a single
        // configured channel is kept alone.
        if(mAdChannel==null||mAdChannel.size()==0){//默认广告渠道
            if(mAdChannel==null){
                mAdChannel = new ArrayList<>();
            }
            for(int i=0;i<AdConfig.MATERIAL_PRO_ADS.length;i++){
                AdItem item = new AdItem();
                item.setName(AdConfig.MATERIAL_PRO_ADS[i]);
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
        // Once the index reaches the list size every channel has been tried, and nothing more
        // loads until the index or list changes.
        if(mAdChannel!=null&&getAdListIndex()>=mAdChannel.size()){
            return;
        }
        String adName;
        if(mAdChannel==null){
            if(getAdListIndex()>=AdConfig.MATERIAL_PRO_ADS.length){
                return;
            }
            adName = AdConfig.MATERIAL_PRO_ADS[getAdListIndex()];
        }else{
            adName = getAdChannelName();
        }
        MobclickAgent.onEvent(mContext, "ADS_MATERIAL_STORE_INCENTIVE_INIT","初始化广告为 ："+adName);
        // getAdChannel().size() is evaluated before mAdChannel.size() in this concatenation, so a
        // null list has already been filled with defaults when it is read.
        LogUtil.d(TAG, "获取pro素材激励广告物料：次数=" + getAdListIndex()+"广告渠道为="+adName+"=="+getAdChannel().size()+"=="+mAdChannel.size());
        final String id = getAdChannelId();
        final String adNames = adName;
        //在主线程异步加载广告
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Advancing here means a name other than BAIDU or ADTIMING loads nothing but still
                // uses up its slot.
                setAdListIndex(getAdListIndex()+1);
                mAtmAdShow = false;
                switch (adNames){
                    case "BAIDU":
                        BaiDuAdMaterialPro.getInstance().initAds(mContext,id);
                        break;
                    case "ADTIMING":
                        if(VideoEditorApplication.getInstance().adTimingInitialized){
                            AdTimingMaterialProAd.getInstance().onLoadAd(mContext, id);
                            mAtmAdShow = true;
                        }else{
                            // The index is already advanced, so this retry tries the next channel
                            // while the AdTiming SDK is not initialized.
                            initAd();
                        }
                        break;
                }
            }
        });

    }

    /**
     * An empty list yields null, so setAdChannel with an empty list clears the channels and
     * getAdChannel falls back to the defaults. Otherwise a duplicate second name is moved to the
     * end, so [A, A, B] becomes [A, B, A], and a copy is returned.
     */
    private List<AdItem> upData(List<AdItem> adChannel) {
        if (adChannel != null&&adChannel.size()!=0) {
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
            List<AdItem> newAdChannel = new ArrayList<>();
            newAdChannel.addAll(adChannel);
            return newAdChannel;
        }
        return null;
    }

    public boolean isAdSuccess() {
        return BaiDuAdMaterialPro.getInstance().isLoaded()||
                AdTimingMaterialProAd.getInstance().isLoaded();
    }

    /**
     * 加载循环并不会播放广告
     * 广告loader，下次加载使用
     */
    public void onUpdateAd() {
        // Only the first loaded provider is handled: its loaded flag is cleared and a new load
        // starts, so a fresh ad is ready next time. Baidu is checked before AdTiming, which
        // reloads with an empty id.
        if(BaiDuAdMaterialPro.getInstance().isLoaded()){
            if (Tools.isDebugMode(VideoEditorApplication.getInstance())){
                ToastUtil.showToast("加载pro素材激励广告：bd");
            }
            BaiDuAdMaterialPro.getInstance().setIsLoaded(false);
            BaiDuAdMaterialPro.getInstance().loadAd();
        }else if(AdTimingMaterialProAd.getInstance().isLoaded()){
            if (Tools.isDebugMode(VideoEditorApplication.getInstance())){
                ToastUtil.showToast("加载pro素材激励广告：fb");
            }
            AdTimingMaterialProAd.getInstance().setIsLoaded(false);
            AdTimingMaterialProAd.getInstance().onLoadAd(mContext, "");
        }
    }

    //背景插屏广告未启用
    public boolean isAdSuccess_Screen() {
        return false;
    }

    public void onUpdateAdScreen() {
    }
}
