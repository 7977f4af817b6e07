/*
 * Checks that both options on the trim choice screen start EditorChooseActivityTab for video
 * input, each one passing its own editortype extra. One activity stays open while each option is
 * clicked in turn, and the intent each click starts is read back before the next click.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrimChoiceActivityTest {

    @Test
    public void eachChoiceOpensTheChooserInItsMode() {
        TrimChoiceActivity trim = Robolectric.buildActivity(TrimChoiceActivity.class,
                new Intent(VideoEditorApplication.getInstance(), TrimChoiceActivity.class)).setup().get();
        // Parallel arrays: the view at views[i] must start the chooser with choices[i], so the
        // quick trim row maps to "trim" and the ultra cut row to "multi_trim".
        String[] choices = {"trim", "multi_trim"};
        int[] views = {R.id.rl_quick_trim, R.id.rl_ultra_cut};
        for (int i = 0; i < views.length; i++) {
            trim.findViewById(views[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop reads
            // only the intent started by its own click.
            Intent started = shadowOf(trim).getNextStartedActivity();
            assertEquals(EditorChooseActivityTab.class.getName(), started.getComponent().getClassName());
            assertEquals(choices[i], started.getStringExtra("editortype"));
            assertEquals("video", started.getStringExtra("load_type"));
            assertEquals("input", started.getStringExtra("type"));
        }
    }
}
