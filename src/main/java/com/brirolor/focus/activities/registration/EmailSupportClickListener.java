/*
 * Click listener for the support email link on CodeViewActivity; it opens the email chooser built
 * by sendSupportEmail.
 */
package com.brirolor.focus.activities.registration;

import android.view.View;

class EmailSupportClickListener implements View.OnClickListener {

    final CodeViewActivity activity;


    EmailSupportClickListener(CodeViewActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        activity.sendSupportEmail();
    }

}
