/*
 * Builds the exit confirmation dialog. Its Yes button calls RegistrationManager.exit through
 * ExitConfirmListener, and its No button cancels through ExitCancelListener.
 */
package com.brirolor.focus.activities.registration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.brirolor.focus.R;

public class ExitDialogFragment extends android.support.v4.app.DialogFragment {


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity() is used for every resource and for the builder, so this only works while
        // the fragment is attached.
        String exitTitle = getActivity().getResources().getString(R.string.exit);
        String exitMessage = getActivity().getResources().getString(R.string.exit_confirmation);
        String confirmString = getActivity().getResources().getString(R.string.yes);
        String cancelString = getActivity().getResources().getString(R.string.no);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(exitTitle);
        builder.setMessage(exitMessage);
        builder.setPositiveButton(confirmString, new ExitConfirmListener(this));
        builder.setNegativeButton(cancelString, new ExitCancelListener(this));
        // The back key can also cancel the dialog, with the same outcome as No.
        builder.setCancelable(true);

        return builder.create();
    }


}
