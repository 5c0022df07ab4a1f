/*
 * Posted by finishWithSuccess. The result is set before finish, so the caller receives RESULT_OK.
 */
package com.brirolor.focus.activities.registration;

import android.app.Activity;

class FinishWithSuccessRunnable implements Runnable {

    final BaseToolbarActivity activity;


    FinishWithSuccessRunnable(BaseToolbarActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

}
