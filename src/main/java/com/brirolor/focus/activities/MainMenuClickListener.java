/*
 * Handler for the main item that buildMenu adds when isMainScreen is false. A click opens the main
 * activity through UrlRouter.
 */
package com.brirolor.focus.activities;

import android.view.MenuItem;

import com.brirolor.focus.web.UrlRouter;

class MainMenuClickListener implements MenuItem.OnMenuItemClickListener {
    final BaseSearchActivity activity;
    MainMenuClickListener(BaseSearchActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        UrlRouter.openMainActivity(activity.rootView.getContext());
        return true;
    }
}
