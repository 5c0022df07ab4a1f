package com.brirolor.focus.activities.registration;

import android.view.View;

/**
 * Posted when the email is rejected: it hides the spinner and shows the message from
 * RegistrationManager as a toast, leaving the user on the email screen.
 */
class ShowEmailErrorRunnable implements Runnable {

    final EmailActivity activity;
    final String message;


    ShowEmailErrorRunnable(EmailActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }


    @Override
    public void run() {
        activity.progressBar.setVisibility(View.INVISIBLE);
        activity.showToast(message);
    }

}
