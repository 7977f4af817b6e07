package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void settingsRowsOpenTheirScreens() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(VideoEditorApplication.getInstance(), SettingActivity.class)).setup().get();
        int[] rows = {R.id.ln_setting_language_setting, R.id.ln_setting_edit_guide, R.id.ln_setting_help};
        Class<?>[] screens = {SettingLanguageActivity.class, EditGuideActivity.class, SettingHelpActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent started = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), started).setup();
        }
        View terms = settings.findViewById(R.id.ln_setting_terms_privacy);
        long now = SystemClock.uptimeMillis();
        terms.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        terms.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingTermsPrivacyActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(SettingTermsPrivacyActivity.class, started).setup();
        Robolectric.buildActivity(SettingPathActivity.class,
                new Intent(VideoEditorApplication.getInstance(), SettingPathActivity.class)).setup();
    }
}
