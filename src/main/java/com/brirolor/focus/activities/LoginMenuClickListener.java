/*
 * Handler for the login item that buildMenu adds when not logged in. A click starts SessionManager
 * login with the root view's context.
 */
package com.brirolor.focus.activities;

import android.view.MenuItem;

import com.brirolor.focus.session.SessionManager;

class LoginMenuClickListener implements MenuItem.OnMenuItemClickListener{
    final BaseSearchActivity activity;
    LoginMenuClickListener(BaseSearchActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        SessionManager.getInstance().login(this.activity.rootView.getContext());
        return true;
    }
}
