/*
 * Restyles each suggestion row with the app's text color and list item background at bind time. It
 * returns false so the adapter still sets the text itself. The view is cast to TextView, so the
 * bound view must be one.
 */
package com.brirolor.focus.activities;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.TextView;

import com.brirolor.focus.R;

class SuggestionViewBinder implements SimpleCursorAdapter.ViewBinder {
    final BaseSearchActivity activity;

    SuggestionViewBinder(BaseSearchActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        TextView tw = (TextView) view;
        tw.setTextColor(this.activity.getResources().getColor(R.color.text_color));
        tw.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.list_item_background));
        return false;
    }

}
