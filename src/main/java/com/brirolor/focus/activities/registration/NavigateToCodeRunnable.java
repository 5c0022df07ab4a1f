package com.brirolor.focus.activities.registration;

import android.content.Intent;
import android.view.View;

/**
 * Posted when the email is accepted: it stops the spinner and opens CodeViewActivity with the
 * email as the "email" extra, which that screen requires.
 */
class NavigateToCodeRunnable implements Runnable {

    final EmailActivity activity;
    final String email;

    NavigateToCodeRunnable(EmailActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }


    @Override
    public void run() {
        activity.progressBar.setVisibility(View.INVISIBLE);

        Intent intent = new Intent(activity, CodeViewActivity.class);
        intent.putExtra("email", email);
        // A RESULT_OK coming back is handled in EmailActivity.onActivityResult, which finishes
        // that screen.
        activity.startActivityForResult(intent, 1);
    }
}
