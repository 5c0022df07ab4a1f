/*
 * On each click, calls showProgressAndReload on the DetailsActivity it was given at construction.
 */
package com.brirolor.focus.activities;

import android.view.View;

class DetailsButtonClickListener implements View.OnClickListener {
    final DetailsActivity activity;
    DetailsButtonClickListener(DetailsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showProgressAndReload();
    }
}
