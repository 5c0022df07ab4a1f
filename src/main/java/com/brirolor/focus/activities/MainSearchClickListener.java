/*
 * On each click, opens MainActivity's search, which focuses the field, shows the keyboard and
 * shows the suggestion list.
 */
package com.brirolor.focus.activities;

import android.view.View;

class MainSearchClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainSearchClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openSearch();
    }
}
