/*
 * Handles the keyboard action on the code field. The Done action sends the typed text to
 * RegistrationManager.checkCode, which is the same path the enter button uses.
 */
package com.brirolor.focus.activities.registration;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.brirolor.focus.auth.RegistrationManager;

class CodeEditorActionListener implements TextView.OnEditorActionListener {

    final EnterCodeActivity activity;

    CodeEditorActionListener(EnterCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            String code = textView.getText().toString();

            RegistrationManager.getInstance().checkCode(code, activity.getApplicationContext());

            // Returning true consumes Done. Any other action returns false so the field keeps its
            // default handling.
            return true;
        }
        return false;
    }


}
