/*
 * Checks two server-driven configs under Robolectric against a stub MakerServer on port 18093.
 * AdMySelfControl fetches the app's own promoted apps, caches the raw answer in UserPrefs, and
 * splits it into the application's home and share lists. AdPowerControl fetches a lock-screen
 * config that is cached as JSON and read back with Gson. Both answers arrive on a worker thread,
 * so each test polls a condition instead of idling the main looper.
 */
package com.obsavel.videoeditor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.obsavel.stubserver.MakerServer;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.PowerAdResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AdMySelfControlTest {
    /**
     * The Robolectric application, used as the Context for both requests and for reading
     * UserPrefs.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MakerServer.start(18093);
    }

    /** The answer arrives on the request's worker thread. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 200 times at 50 ms, about 10 seconds in all, then asserts the condition once
        // more so a timeout fails the test instead of passing quietly.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    @Test
    public void ownAppsAreFetchedCachedAndThoseNotInstalledListed() throws Exception {
        final VideoEditorApplication application = VideoEditorApplication.getInstance();
        // The handler is bound to the main looper, but the test does not idle it; the share list
        // filling up is what marks the request as done.
        AdMySelfControl.getInstace().getRequestData(app, new Handler(Looper.getMainLooper()));
        // Waiting on the share list holding one entry is taken to mean both lists are filled, so
        // the home list asserts below depend on that order.
        waitFor(() -> application.shareAppDataList.size() == 1);

        // The raw answer is cached in UserPrefs, so it can be checked by a package name it
        // contains.
        assertTrue(UserPrefs.getMySelfAdData(app).contains("com.example.photomaker"));
        // The app itself is installed, so only the other home app is listed.
        assertEquals(1, application.homeAppDataList.size());
        assertEquals("com.example.photomaker", application.homeAppDataList.get(0).getPackage_name());
        assertEquals("com.example.musicmaker", application.shareAppDataList.get(0).getPackage_name());
    }

    @Test
    public void lockScreenConfigIsFetchedAndCached() throws Exception {
        AdPowerControl.getInstace().getRequestData(app);
        // Done once the cached string is no longer null; the request itself returns nothing the
        // test can wait on.
        waitFor(() -> UserPrefs.getMaterialProUnlockRequest(app) != null);

        PowerAdResponse config = new Gson().fromJson(UserPrefs.getMaterialProUnlockRequest(app), PowerAdResponse.class);
        // The cached JSON is parsed back into PowerAdResponse, and the stub's unlock interval of 3
        // days must survive that round trip.
        assertEquals(3, config.getUnlock_interval_day());
    }
}
