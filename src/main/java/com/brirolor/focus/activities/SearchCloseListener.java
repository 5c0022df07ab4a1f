/*
 * Close-button handler. A non-empty query is only cleared, and an empty one closes the search if
 * the text is focused or was not found. Returning true stops SearchView's own close handling.
 */
package com.brirolor.focus.activities;

import android.support.v7.widget.SearchView;

class SearchCloseListener implements SearchView.OnCloseListener {
    final BaseSearchActivity activity;
    SearchCloseListener(BaseSearchActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onClose() {
        if (activity.searchView.getQuery().length() > 0) {
            activity.searchView.setQuery("", false);
        } else if (activity.searchText == null || activity.searchText.hasFocus()) {
            activity.closeSearch(true);
        }
        return true;
    }
}
