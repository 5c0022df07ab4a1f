/*
 * Handler for the No button of the exit dialog.
 */
package com.brirolor.focus.activities.registration;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {

    final ExitDialogFragment dialogFragment;

    ExitCancelListener(ExitDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // cancel() rather than dismiss(), so the dialog closes through its cancel path, the same
        // as the back key.
        dialogInterface.cancel();
    }

}
