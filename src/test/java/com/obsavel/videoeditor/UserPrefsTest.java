/*
 * Checks two UserPrefs rules by writing straight into the "user_info" shared preferences. The four
 * ad unlocks hold only while their stamps are under 24 hours old. The first-run flag is kept per
 * app version.
 */
package com.obsavel.videoeditor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserPrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void unlockWindowsLastTwentyFourHours() {
        // Each test starts from fresh app state, so no unlock stamp exists yet.
        assertFalse(UserPrefs.isMaterialUnlocked(context));
        UserPrefs.setMaterialLock(context, true);
        UserPrefs.setExportLockAd(context, true);
        UserPrefs.setExportGifLockAd(context, true);
        UserPrefs.setExportMosaicLockAd(context, true);
        // A stamp 23 hours old lies inside the window. At 24 hours, a few ms more by the time it
        // is read, it lies outside, which pins the limit to the hour.
        stampAll(23);
        assertTrue(UserPrefs.isMaterialUnlocked(context));
        assertTrue(UserPrefs.isExportLockAd(context));
        assertTrue(UserPrefs.isExportGifLockAd(context));
        assertTrue(UserPrefs.isExportMosaicLockAd(context));
        stampAll(24);
        assertFalse(UserPrefs.isMaterialUnlocked(context));
        assertFalse(UserPrefs.isExportLockAd(context));
        assertFalse(UserPrefs.isExportGifLockAd(context));
        assertFalse(UserPrefs.isExportMosaicLockAd(context));
    }

    /** Moves each unlock stamp the given number of hours into the past. */
    private void stampAll(int hoursAgo) {
        // For example, 24 hours gives a stamp 86,400,000 ms before now; the long literal keeps the
        // product in long.
        long then = System.currentTimeMillis() - hoursAgo * 3600_000L;
        // apply() updates the in-memory values at once, so the reads that follow see the new
        // stamps.
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putLong("MaterialUnLockedTime", then).putLong("export_lock_ad_time", then)
                .putLong("export_gif_lock_ad_time", then).putLong("export_mosaic_lock_ad_time", then)
                .apply();
    }

    @Test
    public void firstRunFlagHoldsUntilClearedForThisVersion() {
        // True on a fresh install.
        assertTrue(UserPrefs.getFirstRunFlag(context));
        UserPrefs.setFirstRunFlag(context, false);
        assertFalse(UserPrefs.getFirstRunFlag(context));
        // This version's key is removed, and false is written only under another version's key.
        // The flag then reads true again, so a flag cleared under one version does not carry over
        // to another.
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .remove("is_first_run" + com.obsavel.videoeditor.util.AppVersionUtil.getVersion(context))
                .putBoolean("is_first_run0.9", false).apply();
        assertTrue(UserPrefs.getFirstRunFlag(context));
    }
}
