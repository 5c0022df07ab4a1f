/*
 * Shows a given message through the activity's showToast when run; showToastAsync posts it to the
 * UI thread.
 */
package com.brirolor.focus.activities;

class ToastRunnable implements Runnable {
    final BaseActivity activity;
    final String message;
    ToastRunnable(BaseActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.showToast(message);
    }
}
