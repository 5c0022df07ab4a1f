/*
 * The action is fixed at construction. With loggedIn true it shows the exit dialog; otherwise it
 * starts SessionManager login with the application context.
 */
package com.brirolor.focus.activities;

import android.view.View;

import com.brirolor.focus.session.SessionManager;

class MainLoginClickListener implements View.OnClickListener {

    final MainActivity activity;
    final boolean loggedIn;

    MainLoginClickListener(MainActivity activity, boolean loggedIn) {
        this.activity = activity;
        this.loggedIn = loggedIn;
    }

    @Override
    public void onClick(View view) {
        if (loggedIn) {
            activity.showExitDialog();
        } else {
            SessionManager.getInstance().login(activity.getApplicationContext());
        }
    }
}
