package com.brirolor.focus.activities;

import static com.brirolor.focus.StandIn.useStandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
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

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Before
    public void setUp() throws Exception {
        useStandIn();
    }

    @Test
    public void launcherOpensStartScreenSignedOut() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.brirolor.focus");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertNotNull(((ImageView) activity.findViewById(R.id.background_image)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.main_symbol)).getDrawable());
        assertEquals("Enter", ((TextView) activity.findViewById(R.id.login_button_text)).getText().toString());
        Menu menu = activity.toolbar.getMenu();
        assertEquals(1, menu.size());
        assertEquals("Login", menu.getItem(0).getTitle().toString());
    }
}
