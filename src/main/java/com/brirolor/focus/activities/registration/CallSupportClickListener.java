package com.brirolor.focus.activities.registration;

import android.view.View;

/**
 * Phone link in CodeViewActivity. callSupport places the support call.
 */
class CallSupportClickListener implements View.OnClickListener {

    final CodeViewActivity activity;

    CallSupportClickListener(CodeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.callSupport();
    }

}
