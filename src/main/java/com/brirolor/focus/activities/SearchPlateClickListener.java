/*
 * Toolbar click handler that toggles focus on the search text, so SearchFocusListener opens or
 * closes the search. It does nothing when the text view was not found.
 */
package com.brirolor.focus.activities;

import android.view.View;

class SearchPlateClickListener implements View.OnClickListener{
    final BaseSearchActivity activity;
    SearchPlateClickListener(BaseSearchActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.searchText != null) {
            if (activity.searchText.hasFocus()) {
                activity.searchText.clearFocus();
            } else {
                activity.searchText.requestFocus();
            }
        }
    }
}
