/*
 * Opens the search when the query field gains focus and closes it with animation when focus
 * leaves. Both are skipped while searchSubmitted is set.
 */
package com.brirolor.focus.activities;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener{
    final BaseSearchActivity activity;
    SearchFocusListener(BaseSearchActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!activity.searchSubmitted) {
            if (hasFocus) {
                activity.openSearch();
            } else {
                activity.closeSearch(true);
            }
        }
    }
}
