/*
 * Checks how the push-message router turns a code string, or a Bundle of string pairs, into an
 * intent for a screen. It also checks that a notification's extras handed to the splash screen
 * reach that screen through MainActivity. The code and bundle helpers call the router with a plain
 * host activity and return the intent it started, and assertOpens and the extra checks then read
 * that intent. The after hook waits for server calls started during a test, through
 * MainActivityTest.awaitServerCalls.
 */
package com.obsavel.videoeditor.firebasemessaging;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.makerperf.videoeditor.R;
import com.obsavel.stubserver.MakerServer;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.MainActivityTest;
import com.obsavel.videoeditor.activity.MaterialCategoryActivity;
import com.obsavel.videoeditor.activity.MaterialFxActivity;
import com.obsavel.videoeditor.activity.MaterialMusicActivity;
import com.obsavel.videoeditor.activity.MaterialSoundsActivity;
import com.obsavel.videoeditor.activity.MyStudioActivity;
import com.obsavel.videoeditor.activity.SplashActivity;
import com.obsavel.videoeditor.draftbox.HomeMovieMakerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessageRouterTest {
    private Application app;
    private Activity host;

    @After
    public void awaitServerCalls() throws InterruptedException {
        MainActivityTest.awaitServerCalls();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A bare activity serves as the launcher, so each started intent can be read from its
        // shadow.
        host = Robolectric.setupActivity(Activity.class);
    }

    private Intent code(String code) {
        FirebaseMessageRouter.openByCode(host, code);
        // Robolectric returns null here if the router started nothing.
        return shadowOf(host).getNextStartedActivity();
    }

    private Intent bundle(String... pairs) {
        Bundle params = new Bundle();
        // Arguments alternate key and value, so an odd count throws on the missing last value.
        // Every value is stored as a string, as with typeId "2".
        for (int i = 0; i < pairs.length; i += 2) {
            params.putString(pairs[i], pairs[i + 1]);
        }
        FirebaseMessageRouter.openByBundle(host, params);
        return shadowOf(host).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Compares by class name, so a null component, as on an implicit intent, throws.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void eachCodeFamilyOpensItsScreen() {
        // The number after theme_ becomes the material id, the tab is 0 and pushOpen is set.
        Intent theme = code("theme_12");
        assertOpens(MaterialCategoryActivity.class, theme);
        assertEquals(0, theme.getIntExtra("categoryIndex", -1));
        assertEquals(12, theme.getIntExtra("category_material_id", -1));
        assertTrue(theme.getBooleanExtra("pushOpen", false));

        Intent tag = code("MUSIC_Calm");
        assertOpens(MaterialMusicActivity.class, tag);
        assertEquals("Calm", tag.getStringExtra("tag_name"));
        // The parts after MUSICOPEN, split on underscores, give the tag name, tag id and material
        // id: Calm, 3 and 401.
        Intent tagged = code("MUSICOPEN_Calm_3_401");
        assertEquals(3, tagged.getIntExtra("category_material_tag_id", -1));
        assertEquals(401, tagged.getIntExtra("category_material_id", -1));
        // A bare MUSIC code with no tag selects category index 1.
        assertEquals(1, code("MUSIC").getIntExtra("categoryIndex", -1));

        Intent edit = code("EDITVIDEO");
        assertOpens(EditorChooseActivityTab.class, edit);
        assertEquals("editor_video", edit.getStringExtra("editortype"));
        assertEquals("compress", code("COMPRESS").getStringExtra("editortype"));
        assertOpens(MyStudioActivity.class, code("STUDIO"));

        Intent camera = code("SUPERCAMERA");
        // SUPERCAMERA opens the main screen with REQUEST_CODE 5. An unknown code still gets an
        // explicit REQUEST_CODE of 0, since the -1 default would show if it were missing.
        assertOpens(MainActivity.class, camera);
        assertEquals(5, camera.getIntExtra("REQUEST_CODE", -1));
        assertEquals(0, code("SOMETHING_NEW").getIntExtra("REQUEST_CODE", -1));
    }

    @Test
    public void musicFxAndSoundCategoriesGoOnToTheirOwnScreens() {
        // Each row holds the code, the screen the category activity goes on to, and the tag id it
        // passes; FX_Glow_2 takes tag id 2 from its last part.
        Object[][] cases = {{"MUSIC", MaterialMusicActivity.class, 1}, {"FX_Glow_2", MaterialFxActivity.class, 2},
                {"SOUND", MaterialSoundsActivity.class, 1}};
        for (Object[] c : cases) {
            // The router's intent is replayed into a real category activity, which must start the
            // list screen and finish itself.
            MaterialCategoryActivity category = Robolectric.buildActivity(MaterialCategoryActivity.class,
                    code((String) c[0])).setup().get();
            Intent list = shadowOf(category).getNextStartedActivity();
            assertOpens((Class<?>) c[1], list);
            // With a default of 0 and expected values of 1 or 2, the tag id must be present.
            assertEquals(c[2], list.getIntExtra("category_material_tag_id", 0));
            assertTrue(category.isFinishing());
        }
    }

    @Test
    public void eachBundleTypeOpensItsScreen() {
        // A music material opens the category screen at index 1 with the music title string.
        Intent music = bundle("customType", "material", "materialType", "music");
        assertOpens(MaterialCategoryActivity.class, music);
        assertEquals(1, music.getIntExtra("categoryIndex", -1));
        assertEquals(app.getString(R.string.toolbox_music), music.getStringExtra("categoryTitle"));
        // typeId arrives as the string "2" and is passed on as the int tag id.
        Intent musicType = bundle("customType", "material", "materialType", "musicType", "typeId", "2", "typeTitle", "Calm");
        assertOpens(MaterialMusicActivity.class, musicType);
        assertEquals(2, musicType.getIntExtra("category_material_tag_id", -1));

        // The fragment name selects tab 1 of My Studio.
        Intent drafts = bundle("customType", "myStudio", "myStudioType", "MyShotsItemFragment");
        assertOpens(MyStudioActivity.class, drafts);
        assertEquals(1, drafts.getIntExtra("REQUEST_CODE", -1));
        Intent edit = bundle("customType", "activity", "activity", "EditorChooseActivityTab");
        assertEquals("editor_video", edit.getStringExtra("editortype"));
        // A url pair becomes the intent's data as given.
        assertEquals("https://example.com/a", bundle("url", "https://example.com/a").getDataString());
        // mainType premium maps to REQUEST_CODE 3 on the main screen.
        assertEquals(3, bundle("mainType", "premium").getIntExtra("REQUEST_CODE", -1));
    }

    @Test
    public void aNotificationsExtrasGivenToTheSplashReachTheirScreen() throws Exception {
        // Mounted storage, granted permissions and the stub server let the splash and main screens
        // run their startup.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MakerServer.start(18093);
        // The click extras carry the STUDIO code, which must reach My Studio through the main
        // screen.
        Intent click = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("clickType", "1").putExtra("clickValue", "STUDIO");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, click).setup().get();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertOpens(MainActivity.class, home);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Intent studio;
        // The main screen may start intents without a component first. These are skipped until the
        // explicit one for My Studio.
        do {
            studio = shadowOf(main).getNextStartedActivity();
        } while (studio.getComponent() == null);
        assertOpens(MyStudioActivity.class, studio);

        Intent fcm = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("google.sent_time", 1L).putExtra("mainType", "premium");
        splash = Robolectric.buildActivity(SplashActivity.class, fcm).setup().get();
        Intent premium = shadowOf(splash).getNextStartedActivity();
        assertEquals(3, premium.getIntExtra("REQUEST_CODE", -1));
        main = Robolectric.buildActivity(MainActivity.class, premium).setup().get();
        // 600 ms of looper time lets delayed startup posts run. The premium request must still
        // leave the home fragment in main_layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_layout) instanceof HomeMovieMakerFragment);
    }
}
