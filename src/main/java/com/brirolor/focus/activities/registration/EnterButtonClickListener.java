/*
 * Click listener for the enter button: it reads the code field and passes the text to
 * RegistrationManager.checkCode.
 */
package com.brirolor.focus.activities.registration;

import android.view.View;

import com.brirolor.focus.auth.RegistrationManager;

class EnterButtonClickListener implements View.OnClickListener {

    final EnterCodeActivity activity;

    EnterButtonClickListener(EnterCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // No local check is made, so an empty field is sent as an empty string.
        String code = activity.codeField.getText().toString();

        RegistrationManager.getInstance().checkCode(code, activity.getApplicationContext());
    }


}
