package com.brirolor.focus.activities;

import org.robolectric.android.controller.ActivityController;

/**
 * Lets the sign-in tests, in another package, use the start screen's test helpers.
 */
public final class MainAccess {
    private MainAccess() {
    }

    public static ActivityController<MainActivity> launch() {
        return StartScreenTest.launch();
    }

    public static String menuTitles(MainActivity activity) {
        return StartScreenTest.menuTitles(activity);
    }

    public static void tapMenuItem(MainActivity activity, int index) {
        StartScreenTest.tapMenuItem(activity, index);
    }
}
