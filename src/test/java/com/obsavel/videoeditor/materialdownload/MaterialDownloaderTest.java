/*
 * Runs the material downloader end to end against a local stub server on port 18093. One existing
 * zip and one missing zip are started together. A listener on the application records each
 * download's end state and last progress. The test then checks the unpacked config, the
 * application's state map, task list and site info table, and how a store list marks a stored
 * material against newer server versions.
 */
package com.obsavel.videoeditor.materialdownload;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavel.stubserver.MakerServer;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.manager.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xvideo.videoeditor.database.ConfigServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MaterialDownloaderTest {

    @Test
    public void aDownloadIsUnpackedAndRecordedAndAMissingZipFails() throws Exception {
        MakerServer.start(18093);
        final VideoEditorApplication app = VideoEditorApplication.getInstance();
        final Map<String, String> ends = new ConcurrentHashMap<>();
        final Map<String, Integer> progress = new ConcurrentHashMap<>();
        // Counts down once per end, finish or error, so the await returns only after both
        // downloads report; the 20 s limit bounds a hang.
        final CountDownLatch done = new CountDownLatch(2);
        app.materialDownloadListener = new MaterialDownloadListener() {
            public void onDownloadProgress(Object bean) {
                progress.put(((SiteInfoBean) bean).materialID, ((SiteInfoBean) bean).getProgress());
            }

            public void onDownloadError(Exception e, String msg, Object bean) {
                ends.put(((SiteInfoBean) bean).materialID, "error");
                done.countDown();
            }

            public void onDownloadFinish(Object bean) {
                ends.put(((SiteInfoBean) bean).materialID, "finish");
                done.countDown();
            }
        };
        String dir = StoragePaths.getSceneMaterialDownloadDir();
        // Index 1 of the returned array is "0" for both starts, and both return before any end is
        // awaited.
        assertEquals("0", MaterialDownloader.startDownload(bean("101", "theme_101.zip", dir), app)[1]);
        assertEquals("0", MaterialDownloader.startDownload(bean("999", "none.zip", dir), app)[1]);
        assertTrue(done.await(20, TimeUnit.SECONDS));

        assertEquals("finish", ends.get("101"));
        // The last progress reported for the finished download must be 1000.
        assertEquals(1000, (int) progress.get("101"));
        String config = new String(Files.readAllBytes(new File(dir, "101/config.json").toPath()), "UTF-8");
        assertTrue(config.contains("Sunny Day"));
        // State 3 follows a finish, and the finished id no longer has an entry in the task list.
        assertEquals(3, (int) app.getMaterialStateMap().get("101"));
        assertNull(app.getTaskList().get("101"));
        assertEquals(1, app.getDownloadManager().siteInfoDao.getSiteInfo(101).materialVerCode);

        // The store lists then show it installed, or updatable once the server has a newer version.
        app.getMaterialStateMap().clear();
        ArrayList<Material> listed = new Gson().fromJson("[{\"id\":101,\"ver_code\":2},{\"id\":102,\"ver_code\":1}]",
                new TypeToken<ArrayList<Material>>() { }.getType());
        DownloadStorage.updateDownloadStates(app, listed);
        // Material 101 is stored at version 1 while the list offers version 2, which gives state
        // 4; 102 was never downloaded, so it gets no state.
        assertEquals(4, (int) app.getMaterialStateMap().get("101"));
        assertNull(app.getMaterialStateMap().get("102"));

        // A failed download stays in the task list, failed (6), so a tap retries it.
        assertEquals("error", ends.get("999"));
        assertEquals(6, app.getTaskList().get("999").state);
        // The failed id gets no site info row.
        assertNull(app.getDownloadManager().siteInfoDao.getSiteInfo(999));
    }

    /**
     * Builds a bean whose URL is the server URL plus material/zip/ and the zip name. The id goes
     * in two positions and the name is "Theme " plus the id; the other fields are fixed.
     */
    private static SiteInfoBean bean(String id, String zip, String dir) {
        return new SiteInfoBean(0, "", ConfigServer.getServerUrl() + "material/zip/" + zip, dir, id, 0,
                "Theme " + id, "", id, 0, 5, 0, 1, 0, "", "", "", "", 1, "", 0, "", "[]", 1, 0,
                "", "", 1, null, null, null, "");
    }
}
