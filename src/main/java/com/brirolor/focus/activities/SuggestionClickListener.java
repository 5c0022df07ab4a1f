/*
 * Submits the tapped suggestion's text as a search. Taps are ignored unless the list is visible,
 * and each row is cast to TextView, so the row layout must be a single TextView.
 */
package com.brirolor.focus.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class SuggestionClickListener implements AdapterView.OnItemClickListener {

    final BaseSearchActivity activity;

    SuggestionClickListener(BaseSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.suggestionList.getVisibility() == View.VISIBLE) {
            TextView tw = (TextView) view;
            String query = tw.getText().toString();
            activity.submitSearch(query);
        }
    }
}
