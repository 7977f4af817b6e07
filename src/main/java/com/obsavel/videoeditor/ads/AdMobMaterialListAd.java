/*
 * Preloads one AdMob unified native ad for the material store list and keeps it in a singleton for
 * the list to read through isLoaded and getNativeAppInstallAd. initAds resolves the ad unit id
 * from the caller or from the ad config key Material_list, caches it and starts an asynchronous
 * request. The success listener stores the ad and sets the flag. The failure listener counts the
 * failure, sends two Umeng events, clears the flag and calls MaterialListAdHandle's initAd.
 * Opening the ad sends an event and starts AdsService.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.config.AdConfigReader;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.handle.MaterialListAdHandle;
import com.obsavel.videoeditor.service.AdsService;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastHelper;
import com.obsavel.videoeditor.tool.ToastUtil;

/**管理加载Admob的素材商店列表广告。*/
public class AdMobMaterialListAd {
    private final static String TAG = "Material_list";
    private static AdMobMaterialListAd sAdMobForShare = null;
    private Context mContext;
    /**
     * Resolved ad unit id. After the first non-empty value, later initAds arguments are ignored.
     */
    public String mPalcementId = ""; // 广告标识符

    /**
     * Replaced only on a successful load and kept through later failures.
     */
    public UnifiedNativeAd mUnifiedNativeAd;// 原生广告对象

    /**广告位标识*/
    private String PLACEMENT_ID_NORMAL = "YOUR_AD_UNIT_ID";

    private boolean isLoaded = false;

    /**
     * Counts failures for the lifetime of the singleton, which limits the debug failure toast to
     * repeat failures.
     */
    private int loadAdNumber = 0;

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static AdMobMaterialListAd getInstance() {
        if (sAdMobForShare == null) {
            sAdMobForShare = new AdMobMaterialListAd();
        }
        return sAdMobForShare;
    }

    public void initAds(final Context context,String palcement_id) {
        this.mContext = context;

        // The config id serves only as the fallback when palcement_id is null or empty and nothing
        // is cached yet.
        String palcement_id_version = AdConfigReader.getInstance().getPlacementId("Material_list");

        // Example: if nothing is cached and palcement_id is "", the config id is used; if
        // palcement_id is "Y", "Y" is used. After that the cached id is reused.
        mPalcementId = mPalcementId.equals("") ? getAdId(palcement_id, palcement_id_version) : mPalcementId;
        LogUtil.d(TAG, "==========palcement_id_version="+mPalcementId);
        AdLoader.Builder builder = new AdLoader.Builder(mContext, mPalcementId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // A null ad clears the flag but keeps any earlier ad object.
                if (unifiedNativeAd == null) {
                    setIsLoaded(false);
                } else {
                    if (UserPrefs.isAdShowName(context)) {
                        ToastHelper.showToast(mContext, "am=素材商店广告：成功", false);
                    }
                    LogUtil.d(TAG, "=========onAppInstallAdLoaded========");
                    MobclickAgent.onEvent(mContext, "ADS_MATERIAL_LIST_INIT_SUCCESS", "am_install");
                    setIsLoaded(true);
                    mUnifiedNativeAd = unifiedNativeAd;
                }
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Example: the first failure sees loadAdNumber at 0 and shows no toast. The second
                // sees 1 and shows it, but only when Tools.isDebugMode is true.
                if (loadAdNumber > 0&& Tools.isDebugMode(VideoEditorApplication.getInstance())){

                    // Unlike the success toast, this goes through ToastUtil and takes no context.
                    ToastUtil.show("am=素材商店广告：失败");
                }
                loadAdNumber++;
                LogUtil.d(TAG, "=========onAdFailedToLoad=======i=" + i);
                // Two failure events are sent, under the general material name and the
                // list-specific name.
                MobclickAgent.onEvent(mContext, "ADS_MATERIAL_INIT_FAIL", "admob");
                MobclickAgent.onEvent(mContext, "ADS_MATERIAL_LIST_INIT_FAIL", "am");
                setIsLoaded(false);
                // isLoaded is already false when MaterialListAdHandle's initAd runs.
                MaterialListAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LogUtil.d(TAG, "=========onAdOpened========");
                MobclickAgent.onEvent(mContext, "ADS_MATERIAL_LIST_ONCLICK_SUCCESS", "am");

                // Starts AdsService with isIncentiveAd set to false, using the context stored by
                // initAds.
                Intent intent = new Intent(mContext, AdsService.class);
                intent.putExtra("isIncentiveAd", false);
                mContext.startService(intent);
            }
        });
        AdLoader adLoader = builder.build();
        // The request is asynchronous, so isLoaded stays false until the success listener fires.
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    public UnifiedNativeAd getNativeAppInstallAd() {
        return mUnifiedNativeAd;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    /**
     * Returns the caller's id unless it is null or empty, in which case the config default is
     * returned.
     */
    private String getAdId(String palcement_id, String palcement_id_default) {
        if (palcement_id == null || palcement_id.equals("")) {
            return palcement_id_default;
        }
        return palcement_id;
    }

}
