package com.brirolor.focus.activities.registration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.brirolor.focus.R;

/**
 * Confirmation dialog for leaving. Yes calls RegistrationManager.exit and No cancels.
 */
public class ExitDialogFragment extends android.support.v4.app.l {


    @Override
    public Dialog c(Bundle savedInstanceState) {
        String exitTitle = g().getResources().getString(R.string.exit);
        String exitMessage = g().getResources().getString(R.string.exit_confirmation);
        String confirmString = g().getResources().getString(R.string.yes);
        String cancelString = g().getResources().getString(R.string.no);

        AlertDialog.Builder builder = new AlertDialog.Builder(g());
        builder.setTitle(exitTitle);
        builder.setMessage(exitMessage);
        builder.setPositiveButton(confirmString, new ExitConfirmListener(this));
        builder.setNegativeButton(cancelString, new ExitCancelListener(this));
        // Back cancels the dialog, the same as pressing No.
        builder.setCancelable(true);

        return builder.create();
    }


}
