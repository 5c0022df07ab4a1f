package com.brirolor.focus.activities.registration;

import android.view.View;

/**
 * Phone link in CodeViewActivity. clearActivityRef places the support call.
 */
class CallSupportClickListener implements View.OnClickListener {

    final CodeViewActivity activity;

    CallSupportClickListener(CodeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.clearActivityRef();
    }

}
