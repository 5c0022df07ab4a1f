/*
 * Starts MainActivity the way the launcher does and checks how it looks when signed out and how it
 * handles orientation. The launch, menuTitles and tapMenuItem helpers are also used by the other
 * activity tests, and by the registration package through MainAccess. menuTitles first runs 100 ms
 * of posted main-looper work, so menu items added after setup are counted. tapMenuItem goes
 * through MenuBuilder, so the activity's item handler runs as it does for a real tap.
 */
package com.brirolor.focus.activities;

import static com.brirolor.focus.StandIn.useStandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.focus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Job 1: the start screen, opened from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Before
    public void setUp() throws Exception {
        useStandIn();
    }

    static ActivityController<MainActivity> launch() {
        // Resolves the package's launch intent and fails unless it targets MainActivity, so every
        // test that launches this way also checks the launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.brirolor.focus");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    static String menuTitles(BaseSearchActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StringBuilder titles = new StringBuilder();
        Menu menu = activity.toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Titles are joined with commas and no spaces, e.g. "Login,Main".
            titles.append(i == 0 ? "" : ",").append(menu.getItem(i).getTitle());
        }
        return titles.toString();
    }

    static void tapMenuItem(BaseSearchActivity activity, int index) {
        MenuBuilder menu = (MenuBuilder) activity.toolbar.getMenu();
        // performItemAction with flags 0 sends the item to the menu's callback, as a tap would.
        menu.performItemAction(menu.getItem(index), 0);
    }

    @Test
    public void launcherOpensStartScreenSignedOut() throws Exception {
        MainActivity activity = launch().get();

        assertNotNull(((ImageView) activity.findViewById(R.id.background_image)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.main_symbol)).getDrawable());
        // Signed out, the login button reads Enter and the menu holds just Login.
        assertEquals("Enter", ((TextView) activity.findViewById(R.id.login_button_text)).getText().toString());
        assertEquals("Login", menuTitles(activity));
    }

    @Test
    public void landscapeIsFullscreenWithItsOwnBackground() {
        ActivityController<MainActivity> controller = launch();
        ImageView background = controller.get().findViewById(R.id.background_image);
        // The portrait bitmap is kept so the landscape one can be compared with it by identity.
        Object portrait = ((BitmapDrawable) background.getDrawable()).getBitmap();

        // After a switch to landscape, the window must have FLAG_FULLSCREEN, must not have
        // FLAG_FORCE_NOT_FULLSCREEN, and must show a different background bitmap.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        int flags = controller.get().getWindow().getAttributes().flags;
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        assertNotSame(portrait, ((BitmapDrawable) background.getDrawable()).getBitmap());

        // Back in portrait, the fullscreen flag is cleared again.
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        flags = controller.get().getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(Configuration.ORIENTATION_PORTRAIT, controller.get().getResources().getConfiguration().orientation);
    }
}
