package com.obsavel.videoeditor.ads;

/**
 * Per placement, the ad providers the app supports, in the order tried when the server sends no
 * config. The handles understand ADMOB, ADMOB_DEF, FACEBOOK, FACEBOOK_DEF, BAIDU, ADTIMING,
 * ADTIMING_SCREEN and MOBVISTA.
 */
public class AdConfig {
    public static String[] EXITAPP_ADS = {"ADMOB", "FACEBOOK", "BAIDU", "ADTIMING"};
    public static String[] SHARE_ADS = {"ADMOB", "ADMOB_DEF", "FACEBOOK", "FACEBOOK_DEF", "BAIDU", "ADTIMING"};
    public static String[] SHARE_CAMERA_ADS = {"ADMOB", "ADMOB_DEF"};
    public static String[] MATERIAL_ADS = {"ADMOB", "ADMOB_DEF", "FACEBOOK", "FACEBOOK_DEF", "BAIDU", "ADTIMING"};
    public static String[] MATERIAL_LIST_ADS = {"ADMOB", "ADMOB_DEF", "FACEBOOK", "FACEBOOK_DEF", "BAIDU", "ADTIMING"};
    public static String[] WATERMARK_ADS = {"ADMOB", "MOBVISTA"};
    public static String[] STICKER_CLICK_ADS = {};
    public static String[] MATERIAL_PRO_ADS = {"BAIDU", "ADTIMING"};
    public static String[] MySTUDIO_ADS = {"ADMOB", "ADMOB_DEF", "FACEBOOK", "FACEBOOK_DEF", "BAIDU", "ADTIMING"};
    public static String[] POWER_APP_WALL = {"MOBVISTA"};
    public static String[] HOME_APP_WALL = {"MOBVISTA"};
    public static String[] EXPORT_CHANNEL_ADS = {"BAIDU", "FACEBOOK"};
    public static String[] EXPORT_GIF_CHANNEL_ADS = {"BAIDU"};
    public static String[] SHARE_RESULT_SCREEN_ADS = {"FACEBOOK", "FACEBOOK_DEF"};
    public static String[] FULL_SCREEN_ADS = {"ADMOB", "ADMOB_DEF", "FACEBOOK", "FACEBOOK_DEF", "BAIDU", "ADTIMING"};
    public static String[] FACE_PRO_CHANNEL_ADS = {"BAIDU", "FACEBOOK"};
    public static String[] EXPORT_MOSAIC_CHANNEL_ADS = {"BAIDU"};
    public static String[] VIPNEW_CHANNEL_ADS = {"BAIDU"};
    public static String[] INTERSTITIAL_ADS = {"ADMOB", "FACEBOOK", "BAIDU", "ADTIMING_SCREEN"};

    /** The rewarded entry the last ad dialog was opened for, e.g. "download_export_1080p". */
    public static String incentiveADType = "";

    /** Which screen opened the last ad dialog. */
    public static int AD_DIALOG_SHOW_ID = 0;
}
