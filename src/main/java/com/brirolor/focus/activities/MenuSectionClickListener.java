/*
 * Handler for one session section added by buildMenu. A click routes an absolute URL built from
 * the section's link, with no search query.
 */
package com.brirolor.focus.activities;

import android.view.MenuItem;

import com.brirolor.focus.model.MenuSection;
import com.brirolor.focus.web.UrlRouter;

class MenuSectionClickListener implements MenuItem.OnMenuItemClickListener {
    final BaseSearchActivity activity;
    final MenuSection section;

    MenuSectionClickListener(BaseSearchActivity activity, MenuSection section) {
        this.activity = activity;
        this.section = section;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String url = "https://app.example" + section.link;
        UrlRouter.routeUrl(url, activity.rootView.getContext(), null, activity.progressDialog);
        return true;
    }
}
