/*
 * Handles the positive button of ExitDialogFragment. It keeps the fragment rather than the
 * activity, so the host activity is looked up only when the button is clicked.
 */
package com.brirolor.focus.activities.registration;

import android.content.DialogInterface;

import com.brirolor.focus.auth.RegistrationManager;

/**
 * Yes button. It passes dialogFragment.getActivity() to RegistrationManager.exit and then closes
 * the dialog.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {

    final ExitDialogFragment dialogFragment;

    ExitConfirmListener(ExitDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        RegistrationManager.getInstance().exit(dialogFragment.getActivity());
        // dismiss() rather than cancel(), which is what separates this from the No button.
        dialogInterface.dismiss();
    }

}
