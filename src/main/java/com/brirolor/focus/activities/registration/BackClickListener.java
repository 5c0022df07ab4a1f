/*
 * Click listener for the toolbar back button: each click calls onBackPressed on the activity it
 * was created with, so it behaves the same as the system back key.
 */
package com.brirolor.focus.activities.registration;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final BaseToolbarActivity activity;

    BackClickListener(BaseToolbarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }

}
