/*
 * Runnable that refreshes MainActivity's login button by calling updateLoginButton on whichever
 * thread runs it.
 */
package com.brirolor.focus.activities;

class MainRefreshRunnable implements Runnable {
    final MainActivity activity;

    MainRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateLoginButton();
    }
}
