/*
 * Walks one sticker through the detail screen: the activity gets a Material parsed from JSON whose
 * zip URL points at the stub server, its action button reads Download, a tap downloads and unpacks
 * it until the button reads Apply, and a second tap returns RESULT_OK with the id.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.google.gson.Gson;
import com.makerperf.videoeditor.R;
import com.obsavel.stubserver.MakerServer;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.manager.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xvideo.videoeditor.database.ConfigServer;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaterialStickerDetailActivityTest {

    @Test
    public void downloadThenApplyTheSticker() throws Exception {
        MakerServer.start(18093);
        // Built through Gson from JSON; down_zip_url is joined to ConfigServer's base URL, so the
        // download hits the stub server started above.
        Material sticker = new Gson().fromJson("{\"id\":201,\"material_name\":\"Hearts\",\"material_type\":1,"
                + "\"ver_code\":1,\"itemlist\":[],\"down_zip_url\":\"" + ConfigServer.getServerUrl()
                + "material/zip/sticker_201.zip\"}", Material.class);
        Intent intent = new Intent(VideoEditorApplication.getInstance(), MaterialStickerDetailActivity.class)
                .putExtra("material", sticker).putExtra("category_type", 1);
        MaterialStickerDetailActivity detail = Robolectric.buildActivity(MaterialStickerDetailActivity.class, intent)
                .setup().get();
        Button action = (Button) detail.findViewById(R.id.btn_sticker_detail_action);
        assertEquals("Download", action.getText().toString());

        action.performClick();
        // Polls for up to 100 × 50 ms, about 5 s, idling the main looper so the button's text
        // update posted after the download gets applied.
        for (int i = 0; i < 100 && !"Apply".contentEquals(action.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Apply", action.getText().toString());
        assertTrue(new File(StoragePaths.getMaterialDownloadDir(), "201/config.json").isFile());

        action.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Unlike the FX screen, this one returns the material id as a string extra.
        assertEquals("201", shadowOf(detail).getResultIntent().getStringExtra("apply_new_material_id"));
    }
}
