/*
 * Handles the Done action on the email field. It validates the text with
 * EmailActivity.isValidEmail, and then either shows an error toast or starts the code request.
 */
package com.brirolor.focus.activities.registration;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.brirolor.focus.auth.RegistrationManager;

class EmailEditorActionListener implements TextView.OnEditorActionListener {

    final EmailActivity activity;

    EmailEditorActionListener(EmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            String email = textView.getText().toString();

            if(!activity.isValidEmail(email)) {
                // An invalid address never reaches RegistrationManager, and the progress bar stays
                // hidden.
                activity.showInvalidEmailError();
            } else {
                // Shown here and hidden again by NavigateToCodeRunnable or ShowEmailErrorRunnable
                // when the manager answers.
                activity.progressBar.setVisibility(View.VISIBLE);
                RegistrationManager.getInstance().requestCode(email, activity.getApplicationContext());
            }

            // Done is consumed whether or not the email was valid.
            return true;
        }
        return false;
    }

}
