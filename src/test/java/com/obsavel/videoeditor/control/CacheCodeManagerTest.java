/*
 * Starts the stub server on port 18093, asks CacheCodeManager for the cache codes, and checks the
 * JSON text passed to onSuccess for a nonzero materialThemeCacheCode and a
 * materialOperationCacheCode key. Both callbacks release the latch, so the wait ends on failure
 * too.
 */
package com.obsavel.videoeditor.control;

import com.obsavel.stubserver.MakerServer;
import com.obsavel.videoeditor.VideoEditorApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CacheCodeManagerTest {

    @Test
    public void theServersCacheCodesReachTheCallback() throws Exception {
        MakerServer.start(18093);
        final AtomicReference<Object> answer = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        CacheCodeManager.requestCacheCodes(VideoEditorApplication.getInstance(), new ControlCallbacks.DraftLoadCallback() {
            public void onSuccess(Object object) {
                answer.set(object);
                done.countDown();
            }

            // On failure answer stays null, so String.valueOf gives "null". org.json rejects that
            // as an object, so the test fails at the parse.
            public void onFailed(String message) {
                done.countDown();
            }
        });
        assertTrue(done.await(15, TimeUnit.SECONDS));
        JSONObject codes = new JSONObject(String.valueOf(answer.get()));
        assertTrue(codes.getInt("materialThemeCacheCode") != 0 && codes.has("materialOperationCacheCode"));
    }
}
