/*
 * Stores the video editor's user flags, unlock timers, server version and cache codes, and cached
 * JSON lists as key-value entries. Nearly all of them live in the "user_info" SharedPreferences
 * file; per-image rotation angles go to a separate "imageinfo" file. Each setter opens the file,
 * writes through an Editor and calls apply(), which updates the in-memory copy at once and saves
 * to disk in the background, so a getter called right after in the same process sees the new
 * value. Getters supply their own defaults, and several pairs put
 * AppVersionUtil.getVersion(context) into the key so the flag starts over after a version change.
 * Time-limited unlocks store a boolean plus System.currentTimeMillis() and count for 86,400,000
 * ms, while the VIP and purchase queries all hand off to AdConfig2.isVipUser and so give one
 * shared answer.
 */
package com.obsavel.videoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obsavel.videoeditor.tool.AdConfig2;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.AppVersionUtil;

/**
 * Holds no fields: every method looks up its file by name on each call, and the platform hands
 * back one shared SharedPreferences instance per name within a process, so these lookups do not
 * reread the disk each time. Accessors opened with MODE_MULTI_PROCESS and with MODE_PRIVATE reach
 * the same "user_info" file, so a key written through one is readable through the other; the
 * MODE_MULTI_PROCESS flag additionally asks the platform to recheck the file for changes made by
 * another process.
 */
public class UserPrefs {

    /**
     * Returns false until setHomeAppAdIconStatus has stored a value. The Boolean result comes from
     * the primitive getBoolean, so it is never null.
     */
    public static Boolean getHomeAppAdIconStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getBoolean("home_app_ad_icon_status", false);
    }

    /**
     * Takes an int rather than a boolean: any nonzero status, such as 1 or -1, is stored as true,
     * and only 0 is stored as false. This differs from the setters further down that accept only
     * exactly 1 as true.
     */
    public static void setHomeAppAdIconStatus(Context context, int status) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("home_app_ad_icon_status", status != 0);
        editor.apply();
    }

    /**
     * Uses the file path itself as the key in the separate "imageinfo" file, so each image keeps
     * its own angle and writing the same path again replaces the earlier angle.
     */
    public static void setImageInfo(Context context, String path, int angle) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("imageinfo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(path, angle);
        editor.apply();
    }

    /**
     * Answers 0 for any path that has no saved angle. Appending "" turns the path into a String,
     * so a null path is looked up under the text "null".
     */
    public static int getImageInfo(Context context, String path) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("imageinfo",
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt(path + "", 0);
    }

    /**
     * Shares the "is_app_first_run_v2" key with getAppFirstRun. Passing a null Boolean throws a
     * NullPointerException when Java unboxes it for putBoolean.
     */
    public static void setAppFirstRun(Context context, Boolean isAppFirstRun) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_app_first_run_v2", isAppFirstRun);
        editor.apply();
    }

    /**
     * Answers 0 when setNeedDecompression has never run, so callers see 0 on a fresh install.
     */
    public static int getNeedDecompression(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt("is_app_need__decompresssion", 0);
    }

    /**
     * Stores the int as given, with no range check; getNeedDecompression returns exactly this
     * number.
     */
    public static void setNeedDecompression(Context context, int need) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("is_app_need__decompresssion", need);
        editor.apply();
    }

    /**
     * Defaults to true, so a fresh install counts as a first run until setAppFirstRun(context,
     * false) is saved.
     */
    public static Boolean getAppFirstRun(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("is_app_first_run_v2", true);
    }

    /**
     * Writes under a key that ends with the current app version. After an update, getFirstRunFlag
     * looks up a new key and starts from its default again.
     */
    public static void setFirstRunFlag(Context context, Boolean flag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_first_run" + AppVersionUtil.getVersion(context), flag);
        editor.apply();
    }

    /**
     * Builds the same versioned key as setFirstRunFlag. If getVersion yields "2.1", the key is
     * "is_first_run2.1", and it reads true until a false is stored for that exact version.
     */
    public static Boolean getFirstRunFlag(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("is_first_run" + AppVersionUtil.getVersion(context), true);
    }


    /**
     * 保存V7md5
     */
    public static void setV7Md5(Context context, String v7Md5) {
        // The same "v7_md5" entry is also what getVipPriceConfig returns, so a value written here
        // is the one that method hands out.
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("v7_md5", v7Md5);
        editor.apply();

    }

    /**
     * Returns "" rather than null when nothing was saved, so callers can test for emptiness
     * without a null check.
     */
    public static String getV7Md5(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString("v7_md5", "");
    }

    /**
     * Replaces any earlier channel text; apply() makes it visible to getAppAdChannel at once in
     * this process.
     */
    public static void setAppAdChannel(Context context, String appAdChannel) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("appAdChannel", appAdChannel);
        editor.apply();
    }

    /**
     * Empty string when no channel has been saved yet.
     */
    public static String getAppAdChannel(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString("appAdChannel", "");
    }

    /**
     * 保存字体颜色的滑动条进度
     */
    public static void setFontColorProgress(Context context, int fontColorProgress) {
        // Saves the seek bar position as a plain int; the range is whatever the caller's slider
        // uses, with no check here.
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("fontColorProgress", fontColorProgress);
        editor.apply();
    }

    /**
     * 获取存储字体颜色的滑动条进度
     */
    public static int getFontColorProgress(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // Falls back to 1791 when no progress was saved; getFontColorProgress returns that number
        // unchanged.
        return sharedPreferences.getInt("fontColorProgress", 1791);
    }

    /**
     * 保存主题版本号
     */
    public static void setThemeVerCode(Context context, int verCode) {
        // The theme, sticker, sound, fx, music and subtitle version codes below each keep their
        // own key in the same file, so changing one leaves the others as they were.
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("themeVerCode", verCode);
        editor.apply();
    }

    /**
     * 获取主题版本号
     */
    public static int getThemeVerCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // Reads 0 before any setThemeVerCode call, so the first comparison a caller makes is
        // against 0.
        return sharedPreferences.getInt("themeVerCode", 0);
    }

    /**
     * Stores the sticker version code under "stickerVerCode", separate from the sticker cache code
     * further down.
     */
    public static void setStickerVerCode(Context context, int verCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("stickerVerCode", verCode);
        editor.apply();
    }

    /**
     * Defaults to 0 when no sticker version has been saved.
     */
    public static int getStickerVerCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt("stickerVerCode", 0);
    }

    /**
     * Same pattern as the other version codes, keyed "soundVerCode".
     */
    public static void setSoundVerCode(Context context, int verCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("soundVerCode", verCode);
        editor.apply();
    }

    /**
     * Defaults to 0 until setSoundVerCode runs.
     */
    public static int getSoundVerCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt("soundVerCode", 0);
    }

    /**
     * Keyed "fxVerCode"; no validation of the int.
     */
    public static void setFxVerCode(Context context, int verCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("fxVerCode", verCode);
        editor.apply();
    }

    /**
     * Defaults to 0 until setFxVerCode runs.
     */
    public static int getFxVerCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt("fxVerCode", 0);
    }

    /**
     * 保存音乐版本号
     */
    public static void setMusicVerCode(Context context, int verCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Overwrites the previous music version; only the latest value is kept.
        editor.putInt("musicVerCode", verCode);
        editor.apply();
    }

    /**
     * 获取音乐版本号
     */
    public static int getMusicVerCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // Defaults to 0 when no music version was stored.
        return sharedPreferences.getInt("musicVerCode", 0);
    }

    /**
     * 保存字幕版本号
     */
    public static void setSubtitleVerCode(Context context, int verCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Keyed "subtitleVerCode", independent of the text style entries.
        editor.putInt("subtitleVerCode", verCode);
        editor.apply();
    }

    /**
     * 获取字幕版本号
     */
    public static int getSubtitleVerCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // Defaults to 0 before the first setSubtitleVerCode call.
        return sharedPreferences.getInt("subtitleVerCode", 0);
    }


    /**
     * Cache codes kept here are plain ints that the caller compares with a code it holds; nothing
     * in this class compares or expires them.
     */
    public static void setMusicCategoryCacheCode(Context context, int mCacheCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("musicCategoryCacheCode", mCacheCode);
        editor.apply();
    }

    public static int getMusicCategoryCacheCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // Defaults to 0 when no music category cache code has been saved.
        return sharedPreferences.getInt("musicCategoryCacheCode", 0);
    }


    /**
     * Stores the tag cache code apart from the category cache code, so the two lists can be
     * refreshed separately.
     */
    public static void setMusicTagCacheCode(Context context, int mCacheCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("musicTagCacheCode", mCacheCode);
        editor.apply();
    }

    public static int getMusicTagCacheCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // Defaults to 0 until setMusicTagCacheCode runs.
        return sharedPreferences.getInt("musicTagCacheCode", 0);
    }

    /**
     * 保存自定义广告数据
     */
    public static void setMySelfAdData(Context context, String data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The data string is stored verbatim; its format is up to the caller that later reads it
        // with getMySelfAdData.
        editor.putString("MySelfAdData", data);
        editor.apply();
    }


    public static String getMySelfAdData(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // Returns "" when no ad data was cached.
        return sharedPreferences.getString("MySelfAdData", "");
    }

    /**
     * 保存自定义广告的缓存码
     */
    public static void setMySelfAdCacheCode(Context context, int mCacheCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Pairs with the ad data above: both sit in the same file but are written by separate
        // calls, so each must be set on its own.
        editor.putInt("MySelfAdCacheCode", mCacheCode);
        editor.apply();
    }


    public static int getMySelfAdCacheCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // Defaults to 0 before any cache code is saved.
        return sharedPreferences.getInt("MySelfAdCacheCode", 0);
    }

    /**
     * 保存主题的缓存码
     */
    public static void setThemeCacheCode(Context context, int mCacheCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Keyed "themeCacheCode", distinct from "themeVerCode".
        editor.putInt("themeCacheCode", mCacheCode);
        editor.apply();
    }

    public static int getThemeCacheCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // Defaults to 0 until setThemeCacheCode runs.
        return sharedPreferences.getInt("themeCacheCode", 0);
    }

    /**
     * 保存转场特效的缓存码
     */
    public static void setEffectCategoryCacheCode(Context context, int mCacheCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Keyed "effectCategoryCacheCode"; matches the list cached by setEffectCategoryList.
        editor.putInt("effectCategoryCacheCode", mCacheCode);
        editor.apply();
    }

    public static int getEffectCategoryCacheCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // Defaults to 0 until a code is stored.
        return sharedPreferences.getInt("effectCategoryCacheCode", 0);
    }

    /**
     * 保存文字样式的缓存码
     */
    public static void setTextStyleCacheCode(Context context, int mCacheCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Keyed "textStyleCacheCode"; matches the list cached by setTextStyleList.
        editor.putInt("textStyleCacheCode", mCacheCode);
        editor.apply();
    }

    public static int getTextStyleCacheCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // Defaults to 0 until a code is stored.
        return sharedPreferences.getInt("textStyleCacheCode", 0);
    }

    /**
     * 保存素材的缓存码
     */
    public static void setStickerCacheCode(Context context, int mCacheCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Keyed "stickerCacheCode", separate from "stickerVerCode".
        editor.putInt("stickerCacheCode", mCacheCode);
        editor.apply();
    }

    public static int getStickerCacheCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // Defaults to 0 until setStickerCacheCode runs.
        return sharedPreferences.getInt("stickerCacheCode", 0);
    }

    /**
     * 保存音效分类的缓存码
     */
    public static void setSoundEffectsCategoryCacheCode(Context context, int mCacheCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Keyed "soundEffectsCategoryCacheCode"; matches the list cached by
        // setSoundEffectsCategoryList.
        editor.putInt("soundEffectsCategoryCacheCode", mCacheCode);
        editor.apply();
    }

    public static int getSoundEffectsCategoryCacheCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // Defaults to 0 until a code is stored.
        return sharedPreferences.getInt("soundEffectsCategoryCacheCode", 0);
    }

    /**
     * 设置节日主题包锁定状态
     *
     * @param themeLock 锁定状态
     */
    public static void setThemeHolidayLock(Context context, Boolean themeLock) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes "is_theme_holiday_lock"; a null Boolean throws a NullPointerException on
        // unboxing.
        editor.putBoolean("is_theme_holiday_lock", themeLock);
        editor.apply();
    }

    /**
     * Answers true on every call and does not open the file or read "is_theme_holiday_lock".
     */
    public static Boolean isThemeHolidayLock(Context context) {
        return true;
    }

    /**
     * 设置素材功能已经解锁（有效时间24小时）
     */
    public static void setMaterialLock(Context context, Boolean materialLock) {
        // The flag and its timestamp go through one Editor, so a single apply() saves both
        // together and a reader never sees one without the other.
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("material_lock", materialLock);
        // The timestamp is refreshed on every call, even when materialLock is false; that alone
        // does not unlock anything because the getter also requires the flag.
        editor.putLong("MaterialUnLockedTime", System.currentTimeMillis());
        editor.apply();
    }


    /**
     * Needs both conditions: the stored flag is true and the saved time is less than 24 hours old.
     * A missing time reads as 0, and with a missing flag reading as false the result is false.
     */
    public static Boolean isMaterialUnlocked(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        //素材的解锁状态
        Boolean materialLock = sharedPreferences.getBoolean("material_lock", false);
        //解锁的时间
        long playLockTime = sharedPreferences.getLong("MaterialUnLockedTime", 0);
        long nowTime = System.currentTimeMillis();

        // 1000 * 60 * 60 * 24 is 86,400,000 and fits in an int. Unlocked at 1,000,000 ms and
        // checked at 87,399,999 ms, the difference of 86,399,999 passes; checked at 87,400,000 ms,
        // it fails.
        return materialLock && (nowTime - playLockTime) < 1000 * 60 * 60 * 24;
    }

    /**
     * Same shape as setMaterialLock but with its own flag and time keys, so the ad-based unlock
     * runs its own 24-hour window.
     */
    public static void setMaterialLockAd(Context context, Boolean materialLock) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("material_lock_ad", materialLock);
        editor.putLong("MaterialAdUnLockedAdTime", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Reads "material_lock_ad" and "MaterialAdUnLockedAdTime", never the keys written by
     * setMaterialLock.
     */
    public static Boolean isMaterialLockAd(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        //素材的解锁状态
        Boolean materialLock = sharedPreferences.getBoolean("material_lock_ad", false);
        //解锁的时间
        long playLockTime = sharedPreferences.getLong("MaterialAdUnLockedAdTime", 0);
        long nowTime = System.currentTimeMillis();

        // True only while the flag is set and fewer than 86,400,000 ms have passed since
        // setMaterialLockAd ran.
        return materialLock && (nowTime - playLockTime) < 1000 * 60 * 60 * 24;
    }

    /**
     * Starts the export window: the flag and current time are saved together in one apply().
     */
    public static void setExportLockAd(Context context, Boolean exportLockAd) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("export_lock_ad", exportLockAd);
        editor.putLong("export_lock_ad_time", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Missing keys give false and 0, so without a prior setExportLockAd the result is false.
     */
    public static Boolean isExportLockAd(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        //导出的解锁状态
        Boolean exportLock = sharedPreferences.getBoolean("export_lock_ad", false);
        //解锁的时间
        long playLockTime = sharedPreferences.getLong("export_lock_ad_time", 0);
        long nowTime = System.currentTimeMillis();
        // Same 24-hour test as the other unlocks, applied to "export_lock_ad_time".
        return exportLock && (nowTime - playLockTime) < 1000 * 60 * 60 * 24;
    }


    /**
     * The GIF export unlock keeps its own pair of keys, so unlocking normal export does not unlock
     * GIF export.
     */
    public static void setExportGifLockAd(Context context, Boolean exportLockAd) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("export_gif_lock_ad", exportLockAd);
        editor.putLong("export_gif_lock_ad_time", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * False when "export_gif_lock_ad" was never written.
     */
    public static Boolean isExportGifLockAd(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        //GIF导出的解锁状态
        Boolean gifExportLock = sharedPreferences.getBoolean("export_gif_lock_ad", false);
        //解锁的时间
        long playLockTime = sharedPreferences.getLong("export_gif_lock_ad_time", 0);
        long nowTime = System.currentTimeMillis();

        // Example: a timestamp saved 23 hours ago gives a difference of 82,800,000, under the
        // limit, so the answer is true if the flag is set.
        return gifExportLock && (nowTime - playLockTime) < 1000 * 60 * 60 * 24;
    }

    /**
     * The mosaic export unlock likewise has its own flag and timestamp keys.
     */
    public static void setExportMosaicLockAd(Context context, Boolean exportLockAd) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("export_mosaic_lock_ad", exportLockAd);
        editor.putLong("export_mosaic_lock_ad_time", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * False when "export_mosaic_lock_ad" was never written.
     */
    public static Boolean isExportMosaicLockAd(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        //马赛克导出的解锁状态
        Boolean mosaicLockAd = sharedPreferences.getBoolean("export_mosaic_lock_ad", false);
        //解锁的时间
        long playLockTime = sharedPreferences.getLong("export_mosaic_lock_ad_time", 0);
        long nowTime = System.currentTimeMillis();

        // Expires exactly when the elapsed time reaches 86,400,000 ms.
        return mosaicLockAd && (nowTime - playLockTime) < 1000 * 60 * 60 * 24;
    }

    /**
     * 应用安装标志.
     */
    public static void markAdInstalled(Context context) {
        // Unlike the other unlock setters, takes no flag: each call stores true and moves the
        // install time to now.
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAdInstall", true);
        editor.putLong("AdInstallTime", System.currentTimeMillis());
        editor.apply();
    }


    /**
     * True only within 24 hours of the last markAdInstalled call.
     */
    public static boolean isAdInstallActive(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        //应用是否安装的状态
        boolean isAdInstall = sharedPreferences.getBoolean("isAdInstall", false);
        //记录应用安装时间
        long adInstallTime = sharedPreferences.getLong("AdInstallTime", 0);
        // 当前系统时间
        long nowTime = System.currentTimeMillis();
        // With "isAdInstall" true and the install recorded 12 hours ago (43,200,000 ms), the
        // result is true; after 25 hours (90,000,000 ms) it is false.
        return isAdInstall && (nowTime - adInstallTime) < 1000 * 60 * 60 * 24;
    }

    /**
     * Tells whether markAdInstalled has ever run, from the install time alone.
     */
    public static boolean isAdNeverInstalled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);

        // 0 is the default for a missing key, and markAdInstalled writes the current epoch time,
        // which is far above 0.
        return sharedPreferences.getLong("AdInstallTime", 0) == 0;
    }

    /**
     * 广告配置pkg_name_ad
     */

    public static String getPkgNameAd(Context context) {
        // Reads "pkg_name_ad"; returns "" when that key holds nothing.
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString("pkg_name_ad", "");

    }

    /**
     * 标记去水印
     */
    public static void setMarkRemove(Context context, boolean markRemove) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as given and read back by isMarkRemove.
        editor.putBoolean("isMarkRemove", markRemove);
        editor.apply();

    }

    /**
     * 是否去水印
     */
    public static boolean isMarkRemove(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // False until setMarkRemove(context, true) is saved.
        return sharedPreferences.getBoolean("isMarkRemove", false);

    }

    /**
     * 设置新用户
     */
    public static void setNewUser(Context context, Boolean isNewUser) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null Boolean throws a NullPointerException when it is unboxed for putBoolean.
        editor.putBoolean("is_new_user", isNewUser);
        editor.apply();
    }

    /**
     * Guards against a null context before touching preferences.
     */
    public static Boolean isNewUser(Context context) {
        if (context == null) {
            // With no context there is no file to read, so the caller gets false, the same as the
            // stored default.
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // False when "is_new_user" was never written.
        return sp.getBoolean("is_new_user", false);
    }

    /**
     * 设置My Video No Ad中的数据进行更新
     */
    public static void setMyVideoDataInit(Context context, Boolean isMyVideoDataInit) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saved under "my_video_data_is_init"; isMyVideoDataInit reads it back.
        editor.putBoolean("my_video_data_is_init", isMyVideoDataInit);
        editor.apply();
    }

    public static Boolean isMyVideoDataInit(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // False until setMyVideoDataInit stores true.
        return sharedPreferences.getBoolean("my_video_data_is_init", false);
    }

    /**
     * 素材每个栏目私有次数
     */

    public static void setMaterialCount(Context context, String materialCounts) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Expects a comma-separated string; getMaterialCounts splits it back into pieces.
        editor.putString("material_count", materialCounts);
        editor.apply();
    }


    /**
     * Returns the stored text split on commas, so the caller gets strings and must parse the
     * numbers itself.
     */
    public static String[] getMaterialCounts(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // The default yields six entries of "100" when nothing has been saved.
        String result = sharedPreferences.getString("material_count", "100,100,100,100,100,100");
        // "100,100,100,100,100,100" becomes an array of six "100" strings; a stored empty string
        // gives one empty element.
        return result.split(",");
    }

    /**
     * 应用图标显示小红点上次刷新的时间
     *
     * @param appIconBadgeTime 时间
     */
    public static void setAppIconBadgeTime(Context context, long appIconBadgeTime) {
        // Stores the time the caller passes in, not the current time, so the caller decides which
        // clock value counts as the last refresh.
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("app_icon_badge_time", appIconBadgeTime);
        editor.apply();
    }

    public static long getAppIconBadgeTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        // 0 when no refresh time was stored.
        return sharedPreferences.getLong("app_icon_badge_time", 0);
    }

    /**
     * 应用图标显示小红点
     */
    public static void setBadgeAppIcon(Context context, Boolean isBadgeAppIcon) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Opened with MODE_MULTI_PROCESS like the badge time, so both badge entries use the same
        // access mode.
        editor.putBoolean("is_badge_app_icon", isBadgeAppIcon);
        editor.apply();
    }

    public static Boolean isBadgeAppIcon(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        // False until setBadgeAppIcon stores true.
        return sharedPreferences.getBoolean("is_badge_app_icon", false);
    }


    /**
     * 保存在线音乐分类列表
     */
    public static void setMusicCategoryList(Context context, String musicListJsonStr) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Caches the JSON text verbatim; no parsing or validation happens here.
        editor.putString("music_category_list", musicListJsonStr);
        editor.apply();
    }

    /**
     * 获取在线音乐分类列表
     */

    public static String getMusicCategoryList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // Returns "" when no category list is cached, so callers must handle an empty string
        // before parsing.
        return sharedPreferences.getString("music_category_list", "");
    }

    /**
     * 保存音乐全部标签列表
     */
    public static void setMusicAllTagList(Context context, String musicMAllagListJsonStr) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Caches the full tag list JSON under "music_alltag_list".
        editor.putString("music_alltag_list", musicMAllagListJsonStr);
        editor.apply();
    }

    /**
     * 获取音乐全部标签列表
     */

    public static String getMusicAllTagList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // "" when nothing has been cached yet.
        return sharedPreferences.getString("music_alltag_list", "");
    }

    /**
     * 保存主题列表
     */
    public static void setThemeList(Context context, String themeListJsonStr) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Replaces any earlier theme list with the new JSON text.
        editor.putString("theme_list", themeListJsonStr);
        editor.apply();
    }

    /**
     * 获取主题列表
     */

    public static String getThemeList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // "" when no theme list is cached.
        return sharedPreferences.getString("theme_list", "");
    }

    /**
     * 保存转场特效列表
     */
    public static void setEffectCategoryList(Context context, String effectCategoryListJsonStr) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Cached alongside "effectCategoryCacheCode"; the two are written by separate calls.
        editor.putString("effect_category_list", effectCategoryListJsonStr);
        editor.apply();
    }

    /**
     * 获取转场特效列表
     */

    public static String getEffectCategoryList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // "" when no effect list is cached.
        return sharedPreferences.getString("effect_category_list", "");
    }

    /**
     * 保存文字样式列表
     */
    public static void setTextStyleList(Context context, String textStyleListJsonStr) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the text style JSON as given.
        editor.putString("text_style_list", textStyleListJsonStr);
        editor.apply();
    }

    /**
     * 获取文字样式列表
     */

    public static String getTextStyleList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // "" until setTextStyleList runs.
        return sharedPreferences.getString("text_style_list", "");
    }

    /**
     * 保存素材列表
     */
    public static void setStickerList(Context context, String stickerListJsonStr) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Caches the sticker list JSON; separate from the sticker version and cache codes.
        editor.putString("sticker_list", stickerListJsonStr);
        editor.apply();
    }

    /**
     * 获取素材列表
     */

    public static String getStickerList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // "" when no sticker list is cached.
        return sharedPreferences.getString("sticker_list", "");
    }

    /**
     * 保存音效列表
     */
    public static void setSoundEffectsCategoryList(Context context, String soundeffectscategorylist) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored under "soundeffects_categorylist".
        editor.putString("soundeffects_categorylist", soundeffectscategorylist);
        editor.apply();
    }

    /**
     * 获取音效列表
     */

    public static String getSoundEffectsCategoryList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // "" until setSoundEffectsCategoryList runs.
        return sharedPreferences.getString("soundeffects_categorylist", "");
    }

    /**
     * 设置是否点击推荐视频入口
     */
    public static void setClickVideoSetting(Context context, Boolean isClickVideoSetting) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // MODE_MULTI_PROCESS access, like the other click flags in this group.
        editor.putBoolean("is_click_video_setting", isClickVideoSetting);
        editor.apply();
    }

    public static Boolean isClickVideoSetting(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        // False until a click has been recorded with setClickVideoSetting.
        return sharedPreferences.getBoolean("is_click_video_setting", false);
    }

    /**
     * 是否点击素材库广告
     */
    public static void setClickStickerAd(Context context, Boolean isClickStickerAd) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Records the sticker ad click flag; a null Boolean throws on unboxing.
        editor.putBoolean("is_click_sticker_ad", isClickStickerAd);
        editor.apply();
    }

    public static Boolean isClickStickerAd(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        // False when "is_click_sticker_ad" was never written.
        return sharedPreferences.getBoolean("is_click_sticker_ad", false);
    }

    /**
     * 是否第一次进入剪辑界面
     */
    public static Boolean isFirstIntoTrimQuickPage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        // Defaults to true, so the first visit counts as first until setFirstIntoTrimQuickPage
        // stores false.
        return sharedPreferences.getBoolean("is_first_into_trimquick_page", true);
    }

    /**
     * 保存剪辑界面第一次进入状态
     */
    public static void setFirstIntoTrimQuickPage(Context context, Boolean isFirstIntoTrimQuickPage) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes the key read by isFirstIntoTrimQuickPage; this key has no version suffix, so it
        // survives app updates.
        editor.putBoolean("is_first_into_trimquick_page", isFirstIntoTrimQuickPage);
        editor.apply();
    }

    /**
     * 广告链接中的参数
     */
    public static void setAdUrl(Context context, Boolean isAdUrl) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Overrides the default from Tools.defaultAdFlag once saved.
        editor.putBoolean("is_ad_url", isAdUrl);
        editor.apply();
    }

    public static Boolean isAdUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        // Java evaluates Tools.defaultAdFlag(context) before getBoolean runs, so it is called on
        // every read, even when "is_ad_url" already holds a value.
        return sharedPreferences.getBoolean("is_ad_url", Tools.defaultAdFlag(context));
    }

    public static void setAdShowName(Context context, Boolean isAdShowName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Once stored, this value replaces the Tools.defaultAdFlag default for isAdShowName.
        editor.putBoolean("is_ad_show_name", isAdShowName);
        editor.apply();
    }

    public static Boolean isAdShowName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        // As in isAdUrl, the default is computed on each call and used only when "is_ad_show_name"
        // is absent.
        return sharedPreferences.getBoolean("is_ad_show_name", Tools.defaultAdFlag(context));
    }

    /**
     * 广告配置参数ad_url_path
     */

    public static void setAdUrlPath(Context context, String ad_url_path) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Written under the key "is_ad_url_path"; the value is stored as given.
        editor.putString("is_ad_url_path", ad_url_path);
        editor.apply();
    }

    /**
     * MaterialProUnlockReques参数
     */
    public static void setMaterialProUnlockRequest(Context context, String data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key is spelled "MaterialProUnlockReques" and must match the getter exactly.
        editor.putString("MaterialProUnlockReques", data);
        editor.apply();
    }

    public static String getMaterialProUnlockRequest(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        // Unlike the other string getters here, the default is null, so callers must check for
        // null rather than "".
        return sharedPreferences.getString("MaterialProUnlockReques", null);
    }

    /**
     * 是否开启充电锁屏
     */
    public static void setPowerContScreenStatus(Context context, boolean isOpen) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Turns the charging lock screen setting on or off.
        editor.putBoolean("PowerContScreenStatus", isOpen);
        editor.apply();
    }

    public static boolean isPowerContScreenStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        // Defaults to true, so the feature counts as on until false is saved.
        Boolean isCharg = sharedPreferences.getBoolean("PowerContScreenStatus", true);
        return isCharg;
    }

    /**
     * 充电锁屏主页小铃铛状态
     */
    public static void setPowerHomeNewStatus(Context context, boolean isShow) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Written under "PowerHomeNewStatus"; the value is stored as given.
        editor.putBoolean("PowerHomeNewStatus", isShow);
        editor.apply();
    }

    /**
     * 充电锁屏设置小铃铛状态
     */
    public static void setPowerSettingNewStatus(Context context, boolean isShow) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored under "PowerSettingNewStatus", read back by isPowerSettingNewStatus.
        editor.putBoolean("PowerSettingNewStatus", isShow);
        editor.apply();
    }

    public static boolean isPowerSettingNewStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        // False when "PowerSettingNewStatus" was never written.
        Boolean isClose = sharedPreferences.getBoolean("PowerSettingNewStatus", false);
        return isClose;
    }

    /**
     * 保存音乐淡入淡出标志
     *
     * @param activity 窗体
     * @param flag     标志
     */

    public static void setMusicFadeFlag(Context activity, boolean flag) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key keeps the spelling "edtior_activity_settings_music_fade_flag" and must match
        // isMusicFadeFlag.
        editor.putBoolean("edtior_activity_settings_music_fade_flag", flag);
        editor.apply();
    }

    /**
     * 读取音乐淡入淡出标志
     *
     * @param activity 窗体
     */

    public static boolean isMusicFadeFlag(Context activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        // Defaults to true, so fading is on until setMusicFadeFlag stores false.
        return sharedPreferences.getBoolean("edtior_activity_settings_music_fade_flag", true);
    }

    /**
     * 是否显示退出充电锁屏
     */
    public static void setPowerExitOffShow(Context context, Boolean isShow) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Written through MODE_PRIVATE; isPowerExitOffShow reads the same key.
        editor.putBoolean("power_exit_off_show", isShow);
        editor.apply();
    }

    public static Boolean isPowerExitOffShow(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // True until setPowerExitOffShow stores false.
        return sharedPreferences.getBoolean("power_exit_off_show", true);
    }

    /**
     * 充电锁屏APP推荐引导页
     */
    public static void setPowerAppWallStatus(Context context, int status) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as an int under "power_APP_WALL_STATUS".
        editor.putInt("power_APP_WALL_STATUS", status);
        editor.apply();

    }

    /**
     * 记住全部被勾选的APP
     */
    public static void setPowerChargLockCheckBox(Context context, int checked) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as an int; isPowerChargLockCheckBox treats only 1 as checked.
        editor.putInt("power_charg_lock_check_box", checked);
        editor.apply();

    }

    public static boolean isPowerChargLockCheckBox(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // Defaults to 1, so with nothing saved the answer is true; saving 0 or 2 gives false.
        return sharedPreferences.getInt("power_charg_lock_check_box", 1) == 1;
    }

    /**
     * 充电锁屏国家推荐状态
     */
    public static void setChargLockCountryStatus(Context context, int checked) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as an int; isChargLockCountry treats only 1 as on.
        editor.putInt("charglock_country_status", checked);
        editor.apply();

    }

    public static boolean isChargLockCountry(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // Defaults to 0, so the answer is false until exactly 1 is saved.
        return sharedPreferences.getInt("charglock_country_status", 0) == 1;
    }

    /**
     * 保存应用推荐开关app_featured_suport_ad_channels
     */

    public static void setAppFeaturedSupportAdChannels(Context activity, String flag) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the channel list text as given under "app_featured_suport_ad_channels".
        editor.putString("app_featured_suport_ad_channels", flag);
        editor.apply();
    }

    /**
     * Google play内购总控is_google_play_time
     */

    public static void setGooglePlayTime(Context activity, Boolean flag) {
        // Encodes on/off in a single long so isGooglePlayRecent needs only one key.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Unboxing flag throws a NullPointerException when it is null.
        if (flag) {
            // On: records the current time, starting a 24-hour window.
            editor.putLong("is_google_play_time", System.currentTimeMillis());
        } else {
            // Off: stores -1, a value isGooglePlayRecent checks before doing any time arithmetic.
            editor.putLong("is_google_play_time", -1);
        }
        editor.apply();
    }

    /**
     * 是否在最近24小时内开启
     */

    public static Boolean isGooglePlayRecent(Context activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // 0 when setGooglePlayTime never ran.
        long playOutTime = sharedPreferences.getLong("is_google_play_time", 0);
        // -1 means switched off and short-circuits to false.
        if (-1 == playOutTime) {
            //关闭
            return false;
        } else {
            long nowTime = System.currentTimeMillis();
            // With the default 0, the difference equals the current epoch time, far above
            // 86,400,000, so a never-set switch reads as false; a time saved 1 hour ago gives
            // 3,600,000 and true.
            return (nowTime - playOutTime) < 1000 * 60 * 60 * 24;
        }
    }

    /**
     * VS Pro 会员从谷歌下载完成，或安装完成
     */

    public static void setVideoShowProDownloadSuccess(Context activity, Boolean flag) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored under "videoshow_pro_download_success"; a null Boolean throws on unboxing.
        editor.putBoolean("videoshow_pro_download_success", flag);
        editor.apply();
    }

    public static Boolean isVideoShowProDownloadSuccess(Context activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // False until that download or install has been recorded.
        return sharedPreferences.getBoolean("videoshow_pro_download_success", false);
    }

    /**
     * 保存face弹框最后一次选中的tab
     */

    public static void setFaceDialogLastTab(Context activity, int tab) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the tab index as given; no range check.
        editor.putInt("face_dialog_last_tab", tab);
        editor.apply();
    }

    /**
     * 保存运营弹框显示
     *
     * @param tag     运营弹框唯一标签
     * @param isShow  true while the dialog is still to be shown
     */
    public static void setOperationDialogPending(Context context, String tag, Boolean isShow) {
        // Each tag gets its own key, so dialogs are tracked independently.
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The tag is appended directly: tag "spring" gives "is_show_operation_dialogspring", and a
        // null tag gives the suffix "null".
        editor.putBoolean("is_show_operation_dialog" + tag, isShow);
        editor.apply();
    }

    /**
     * 判断运营弹框是否显示
     *
     * @return true 显示  false 不显示
     */
    public static Boolean isOperationDialogPending(Context context, String tag) {
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Defaults to true, so a tag never seen before counts as still to be shown until
        // setOperationDialogPending stores false.
        return preferences.getBoolean("is_show_operation_dialog" + tag, true);
    }

    /**
     * 是否是第一次显示运营弹框
     *
     * @return true:是第一次显示
     */
    public static Boolean isFirstShowOperationDialog(Context context) {
        // Defaults to true when "is_first_show_operation_dialog" was never written.
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("is_first_show_operation_dialog",
                true);
    }

    /**
     * 保存运营弹框列表缓存缓存码
     *
     * @param operationCacheCode 缓存码，缓存码相同就不需要重新访问接口缓存弹框了
     */
    public static void setOperationCacheCode(Context context, int operationCacheCode) {
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Overwrites the earlier code; only the latest is kept.
        editor.putInt("operation_cache_code", operationCacheCode);
        editor.apply();
    }

    /**
     * 返回运营弹框缓存码
     *
     * @return 缓存码
     */
    public static int getOperationCacheCode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // 0 before any code was saved.
        return preferences.getInt("operation_cache_code", 0);
    }

    /**
     * 保存运营弹框数据（列表中所有数据）
     *
     * @param operation_dialog_data 运营弹框数据（列表中所有数据）
     */
    public static void setOperationDialogData(Context context, String operation_dialog_data) {
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Holds the whole dialog list as one string; replacing it replaces every dialog at once.
        editor.putString("operation_dialog_data", operation_dialog_data);
        editor.apply();
    }

    /**
     * 返回运营弹框数据（列表中所有数据）
     *
     * @return 返回运营弹框数据（列表中所有数据）
     */
    public static String getOperationDialogData(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // "" when no dialog data is cached.
        return preferences.getString("operation_dialog_data", "");
    }

    /**
     * 保存上次运营弹框列表数据
     *
     * @param operationList 上次运营弹框列表
     */
    public static void setOperationList(Context context, String operationList) {
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // This overload uses the plain "operation_list" key; the int overload below appends an id,
        // so the two never collide.
        editor.putString("operation_list", operationList);
        editor.apply();
    }

    /**
     * 获取上次运营弹框列表数据
     *
     * @return 上次运营弹框列表
     */
    public static String getOperationList(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // "" when nothing has been saved under "operation_list".
        return preferences.getString("operation_list", "");
    }

    /**
     * 保存上次运营弹框数据的md5值
     *
     * @param operationMd5String 上次运营弹框数据的md值
     */
    public static void setBeforeOperationMd5String(Context context, String operationMd5String) {
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stores the digest text as given; computing it is up to the caller.
        editor.putString("before_operation_md5_string", operationMd5String);
        editor.apply();
    }

    /**
     * 获取上次运营弹框数据的md5值
     *
     * @return 上次运营弹框数据的md值
     */
    public static String getBeforeOperationMd5String(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // "" when no earlier digest was saved.
        return preferences.getString("before_operation_md5_string", "");
    }

    /**
     * 100 - 支持广告渠道流量百分比
     */
    public static void setStickerClickSupportAdChannelsFlowVal(Context context, double stickerClickSupportAdChannelsFlowVal) {
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The double is narrowed to float, keeping about seven significant digits; for example
        // 33.333333333 is read back as roughly 33.333332.
        editor.putFloat("sticker_click_support_adchannelsflowval", (float) stickerClickSupportAdChannelsFlowVal);
        editor.apply();
    }

    /**
     * 获取保存的100 - 支持广告渠道流量百分比
     */
    public static float getStickerClickSupportAdChannelsFlowVal(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Defaults to 50 when no value was saved.
        return preferences.getFloat("sticker_click_support_adchannelsflowval", 50);
    }

    /**
     * 点击素材项广告的次数递增
     */
    public static void incrementStickerClickNumber(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Starts from 0 when the counter has never been written.
        int stickerClickNumber = preferences.getInt("sticker_click_number", 0);
        // Past Integer.MAX_VALUE the int wraps to Integer.MIN_VALUE.
        stickerClickNumber++;
        // Returns the same shared instance as the first lookup, since the file name is the same.
        preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("sticker_click_number", stickerClickNumber);
        // apply() updates memory at once, so the next getStickerClickNumber in this process sees
        // the new count.
        editor.apply();
    }

    /**
     * 获取素材项广告点击次数
     */
    public static int getStickerClickNumber(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // 0 when no click has been counted.
        return preferences.getInt("sticker_click_number", 0);
    }

    /**
     * 设置是否点击首页制作视频
     */
    public static void setClickMainShoot(Context context, Boolean isClickMainShoot) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored under "is_click_main_shoot"; a null Boolean throws on unboxing.
        editor.putBoolean("is_click_main_shoot", isClickMainShoot);
        editor.apply();
    }

    /**
     * 获取促销活动的开关状态
     */
    public static Boolean isPromotionsVipOpen(Context context) {
        // False until setPromotionsVipOpen stores a nonzero status.
        return context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS)
                .getBoolean("is_promotions_vip_open", false);
    }

    /**
     * Converts the int to a flag: 0 means off and any other value, such as 1 or 5, means on.
     */
    public static void setPromotionsVipOpen(Context context, int isOpen) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_promotions_vip_open", isOpen != 0);
        editor.apply();
    }

    public static Boolean isFirstIntoPromotionsVip(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        // The versioned key makes this true again after each app update until it is set for the
        // new version.
        return sharedPreferences.getBoolean("is_first_into_promotions_vip" + AppVersionUtil.getVersion(context), true);

    }

    public static void setFirstIntoPromotionsVip(Context context, Boolean isFirstIntoPromotionsVip) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Uses the same versioned key as the getter, so it only affects the current version.
        editor.putBoolean("is_first_into_promotions_vip" + AppVersionUtil.getVersion(context), isFirstIntoPromotionsVip);
        editor.apply();
    }

    /**
     * 插屏广告解锁专业版素材是否开关
     */
    public static void setScreenAdUnlockProMaterial(Context context,
                                                    Boolean screenAdUnlockProMaterial) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saved under "screen_ad_unlock_pro_material"; a null Boolean throws on unboxing.
        editor.putBoolean("screen_ad_unlock_pro_material", screenAdUnlockProMaterial);
        editor.apply();
    }

    public static boolean isScreenAdUnlockProMaterial(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);

        // False until the switch is stored as true.
        return sharedPreferences.getBoolean("screen_ad_unlock_pro_material", false);

    }

    /**
     * Versioned key; defaults to true for each new app version.
     */
    public static Boolean isFirstInGoogleBuyVip(Context context) {
        return context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS)
                .getBoolean("is_first_in_google_buy_vip" + AppVersionUtil.getVersion(context), true);
    }

    public static void setFirstInGoogleBuyVip(Context context, Boolean isFirstIn) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes only the current version's key; entries for earlier versions stay in the file.
        editor.putBoolean("is_first_in_google_buy_vip" + AppVersionUtil.getVersion(context), isFirstIn);
        editor.apply();
    }

    /**
     * 是否之前显示过首页广告
     *
     * @return false 未显示，true 已显示
     */
    public static Boolean isFirstShowHomeAd(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        // Defaults to false, meaning not yet shown, and resets with each app version because of
        // the versioned key.
        return sharedPreferences.getBoolean("is_first_show_home_ad" + AppVersionUtil.getVersion(context), false);
    }

    /**
     * 设置首页广告显示状态
     *
     * @param isFirstShowHomeAd true 首页广告已经显示，false 首页广告未显示
     */
    public static void setFirstShowHomeAd(Context context, Boolean isFirstShowHomeAd) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Same versioned key as isFirstShowHomeAd.
        editor.putBoolean("is_first_show_home_ad" + AppVersionUtil.getVersion(context), isFirstShowHomeAd);
        editor.apply();
    }

    /**
     * 获取是否领取注册赠送活动
     */
    public static Boolean isGetPromotion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        // Versioned key; false until setGetPromotion stores true for this version.
        return sharedPreferences.getBoolean("is_get_promotion" + AppVersionUtil.getVersion(context), false);
    }

    /**
     * 保存是否领取注册赠送活动
     */
    public static void setGetPromotion(Context context, Boolean isGetPromotion) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes the current version's promotion flag only.
        editor.putBoolean("is_get_promotion" + AppVersionUtil.getVersion(context), isGetPromotion);
        editor.apply();
    }

    /**
     * 设置faceFragment 进入tab页面是否已经显示广告
     *
     * @param isFirstShowTabAd false 未显示，true 已显示
     */
    public static void setFirstShowTabAd(Context context, Boolean isFirstShowTabAd) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Versioned key "is_first_show_tab_ad" plus version; written under MODE_MULTI_PROCESS.
        editor.putBoolean("is_first_show_tab_ad" + AppVersionUtil.getVersion(context), isFirstShowTabAd);
        editor.apply();
    }

    /**
     * 是否第一次进入初始化首页广告
     *
     * @return true:第一次进入需要初始化
     */
    public static Boolean isFirstInitHomeAd(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        // True until setFirstInitHomeAd stores false; this key has no version suffix.
        return sharedPreferences.getBoolean("is_first_init_home_ad", true);
    }

    /**
     * 保存是否第一次进入初始化首页广告
     *
     * @param isFirstInitHomeAd 设置是否第一次进入初始化首页广告标识
     */
    public static void setFirstInitHomeAd(Context context, Boolean isFirstInitHomeAd) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Written under the same unversioned key the getter reads.
        editor.putBoolean("is_first_init_home_ad", isFirstInitHomeAd);
        editor.apply();
    }

    /**
     * 是否初始化广告
     *
     * @return true:需要初始化广告
     */
    public static Boolean isAdInitSuccess(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        // Defaults to true when "ad_init_success" was never written.
        return sharedPreferences.getBoolean("ad_init_success", true);
    }

    /**
     * 广告是否需要初始化
     */
    public static void setAdInitSuccess(Context context, Boolean isAdInitSuccess) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Overrides that default once saved.
        editor.putBoolean("ad_init_success", isAdInitSuccess);
        editor.apply();
    }

    /**
     * gdpr地区code
     */
    public static void setGdprCountryCode(Context context, String gdprCountry) {
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        // Stores the country code text as given.
        editor.putString("gdpr_country_code", gdprCountry);
        editor.apply();
    }

    /**
     * 获取设置的gdpr地区code
     */
    public static String getGdprCountryCode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        // "" when no country code was saved.
        return preferences.getString("gdpr_country_code", "");
    }

    /**
     * 设置授权结果
     */
    public static void setGdprEuAuthorized(Context context, boolean gdprAuthorized) {
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored under "gdpr_eu_authorized" with MODE_MULTI_PROCESS access.
        editor.putBoolean("gdpr_eu_authorized", gdprAuthorized);
        editor.apply();
    }

    /**
     * 获取授权结果
     */
    public static boolean isGdprEuAuthorized(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        // False until authorization has been saved as true.
        return preferences.getBoolean("gdpr_eu_authorized", false);
    }

    /**
     * 设置点击拒绝的次数
     */
    public static void setGdprRefuseNumber(Context context, int refuseNumber) {
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        // Stores the count as given; the caller keeps track of incrementing it.
        editor.putInt("gdpr_refuse_number", refuseNumber);
        editor.apply();
    }

    /**
     * 以前是否从未拒绝过
     */
    public static boolean isGdprNotRefused(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        // 0 when no refusals were stored.
        int refuseCount = preferences.getInt("gdpr_refuse_number", 0);
        // Zero or below counts as never refused: setGdprRefuseNumber(0) or -1 gives true, while 1
        // gives false.
        return refuseCount <= 0;
    }

    /**
     * Vip激励视频播放成功
     */
    public static void setAdRewardedPlaySuccess(Context context, Boolean rewardedPlaySuccess) {
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored under "ad_rewarded_play_success"; a null Boolean throws on unboxing.
        editor.putBoolean("ad_rewarded_play_success", rewardedPlaySuccess);
        editor.apply();
    }

    /**
     * 观看视频是否完成，PRO 状态是否可信
     */
    public static Boolean isAdRewardedPlaySuccess(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        // False until a successful rewarded play has been saved.
        return preferences.getBoolean("ad_rewarded_play_success", false);
    }
    public static void setWatermarkFlag(Context context, boolean hasWatermarkData){
        // Logs the value before the null check, so it appears in the log even when nothing is
        // saved.
        LogUtil.log("Pref","putHasWatermarkData:" + hasWatermarkData);
        // A null context skips the write without any error.
        if (context != null){
            context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).edit().putBoolean("watermarks", hasWatermarkData).apply();
        }
    }
    /**
     * Reads the flag written by setWatermarkFlag.
     */
    public static boolean hasWatermark(Context context) {
        if (context != null) {
            return context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).getBoolean("watermarks", false);
        }
        // A null context answers false, the same as the stored default.
        return false;
    }

    /** The VIP products the server chose: the ad config (an AdResponse JSON), "" when none. */
    public static String getVipPriceConfig(Context context) {
        // Reads the "v7_md5" entry, so this value and getV7Md5 always match and setV7Md5 is what
        // changes it.
        return getV7Md5(context);
    }

    public static boolean isTestModeEnabled(Context context) {
        // Hands the whole decision to AppStoreUtil.isTestSettingEnabled; nothing is read from
        // "user_info" here.
        return AppStoreUtil.isTestSettingEnabled(context);
    }

    /** Whether the home screen marks the VIP entry as new. */
    public static void setShowVipBadge(Context context, boolean show) {
        // Writes in one chained call; the value is stored as given.
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("show_vip_badge", show).apply();
    }


    public static boolean isProPurchased(Context context) {
        // Same answer as isVipUser, since both call AdConfig2.isVipUser.
        return AdConfig2.isVipUser(context);
    }

    public static boolean isAdFree(Activity activity) {
        // Passes the Activity along as its Context; the result matches the other VIP queries.
        return AdConfig2.isVipUser(activity);
    }

    public static boolean isAdRemoved(Activity activity) {
        // Identical to isAdFree: both return AdConfig2.isVipUser(activity).
        return AdConfig2.isVipUser(activity);
    }

    /**
     * Shared lookup for the methods below; MODE_PRIVATE, but the same "user_info" file the other
     * methods use.
     */
    private static SharedPreferences userInfo(Context context) {
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /** The server cache code the cached home advert (operation dialog data) was fetched under; -1 before any. */
    public static int getHomeOperationCacheCode(Context context) {
        // Defaults to -1, so the first comparison with a cache code of 0 does not match.
        return userInfo(context).getInt("home_operation_cache_code", -1);
    }

    public static void setHomeOperationCacheCode(Context context, int code) {
        // Saves the code as given; -1 written here reads back exactly like "never set".
        userInfo(context).edit().putInt("home_operation_cache_code", code).apply();
    }

    public static boolean isOperationDialogDisabled(Context context) {
        // False until the status saved by setOperationDialogDisabled was 1.
        return userInfo(context).getBoolean("operation_dialog_disabled", false);
    }

    public static void setOperationDialogDisabled(Context context, int status) {
        // Only a status of exactly 1 turns it on; 0, 2 or -1 are all stored as false.
        userInfo(context).edit().putBoolean("operation_dialog_disabled", status == 1).apply();
    }

    /** Set when the desktop shortcut is to be made again on the next start. */
    public static boolean needResetShortcut(Context context) {
        // False until setNeedResetShortcut stores true.
        return userInfo(context).getBoolean("need_reset_shortcut", false);
    }

    public static void setNeedResetShortcut(Context context, boolean need) {
        // Stored as given; the caller clears it by passing false.
        userInfo(context).edit().putBoolean("need_reset_shortcut", need).apply();
    }

    public static void setFacebookShareUnlocked(Context context, boolean unlocked) {
        // Written under "facebook_share_unlocked" as given.
        userInfo(context).edit().putBoolean("facebook_share_unlocked", unlocked).apply();
    }

    public static void setHomeState(Context context, int state) {
        // Stores the int state as given, without a range check.
        userInfo(context).edit().putInt("home_state", state).apply();
    }

    public static void setHomeShown(Context context, boolean shown) {
        // Written under "home_shown" as given.
        userInfo(context).edit().putBoolean("home_shown", shown).apply();
    }

    public static void setAppExited(Context context, boolean exited) {
        // Written under "app_exited" as given.
        userInfo(context).edit().putBoolean("app_exited", exited).apply();
    }

    public static void setProInstalled(Context context, boolean installed) {
        // Written under "pro_installed" as given.
        userInfo(context).edit().putBoolean("pro_installed", installed).apply();
    }

    public static String getSoMd5(Context context) {
        // "" when nothing was saved.
        return userInfo(context).getString("so_md5", "");
    }

    public static void setSoMd5(Context context, String md5) {
        // A null md5 is stored as "", so the getter never returns null for this key.
        userInfo(context).edit().putString("so_md5", md5 == null ? "" : md5).apply();
    }

    public static int getInsideFiltersVersion(Context context) {
        // 0 before any version was saved.
        return userInfo(context).getInt("inside_filters_version", 0);
    }

    public static void setInsideFiltersVersion(Context context, int version) {
        // Overwrites the previous filters version.
        userInfo(context).edit().putInt("inside_filters_version", version).apply();
    }

    /** Server switches (ad config, 1 = on); off until the server turns them on. */
    public static boolean isHomeAdSkipped(Context context) {
        // False until setHomeAdSkipped saves a status of 1.
        return userInfo(context).getBoolean("home_ad_skipped", false);
    }

    public static void setHomeAdSkipped(Context context, int status) {
        // Only status 1 means on, so a status such as 2 turns it off.
        userInfo(context).edit().putBoolean("home_ad_skipped", status == 1).apply();
    }

    public static boolean isNewUserVipEnabled(Context context) {
        // False until setNewUserVipEnabled saves a status of 1.
        return userInfo(context).getBoolean("new_user_vip_enabled", false);
    }

    public static void setNewUserVipEnabled(Context context, int status) {
        // status == 1 gives true; every other int gives false.
        userInfo(context).edit().putBoolean("new_user_vip_enabled", status == 1).apply();
    }

    public static boolean isShowHomeAdOnStart(Context context) {
        // False until setShowHomeAdOnStart saves a status of 1.
        return userInfo(context).getBoolean("show_home_ad_on_start", false);
    }

    public static void setShowHomeAdOnStart(Context context, int status) {
        // status == 1 gives true; every other int gives false.
        userInfo(context).edit().putBoolean("show_home_ad_on_start", status == 1).apply();
    }

    public static boolean isRestrictionLifted(Context context) {
        // Reads "restriction_lifted", which defaults to false.
        return userInfo(context).getBoolean("restriction_lifted", false);
    }

    /* The paid states below all come from the billing inventory (AdConfig2.isVipUser). */

    public static Boolean isVipUser(Context context) {
        // The Boolean wraps AdConfig2.isVipUser's boolean, so it is never null.
        return AdConfig2.isVipUser(context);
    }

    public static boolean isGooglePlayVipUser(Context context) {
        // Same call and same answer as isVipUser.
        return AdConfig2.isVipUser(context);
    }

    public static Boolean isAdFreePurchased(Context context) {
        // Same call and same answer as isVipUser.
        return AdConfig2.isVipUser(context);
    }

    public static boolean isLiteAdRemoved(Context context) {
        // Same call and same answer as isVipUser.
        return AdConfig2.isVipUser(context);
    }

    public static boolean isSubscribed(Context context) {
        // Same call and same answer as isVipUser.
        return AdConfig2.isVipUser(context);
    }

    public static boolean isVip(Context context) {
        // Same call and same answer as isVipUser.
        return AdConfig2.isVipUser(context);
    }

    public static boolean isProMaterialPurchased(Context context) {
        // Same call and same answer as isVipUser, so buying pro material is not tracked separately
        // here.
        return AdConfig2.isVipUser(context);
    }

    /** One pro material may be taken free once the trial was granted; taking it ends the trial. */
    public static void setFreeProMaterialTrial(Context context, boolean trial) {
        // The trial flag is stored as given; clearing it after the free material is taken is the
        // caller's step.
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putBoolean("free_pro_material_trial", trial).apply();
    }

    public static boolean hasFreeProMaterialTrial(Context context) {
        // False until setFreeProMaterialTrial stores true.
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getBoolean("free_pro_material_trial", false);
    }

    /** Caches an operation page's material data, one entry per operation. */
    public static void setOperationList(Context context, int operationId, String operationList) {
        // Appends the id to the key: operation 7 is stored under "operation_list_7", apart from
        // the plain "operation_list" entry.
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("operation_list_" + operationId, operationList).apply();
    }

    public static String getOperationList(Context context, int operationId) {
        // "" when that operation id has nothing cached.
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getString("operation_list_" + operationId, "");
    }
}
