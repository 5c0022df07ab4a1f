package com.brirolor.focus.activities.registration;

/**
 * Posted by EnterCodeActivity.openEnterCode to put a supplied code into the code field on the UI
 * thread.
 */
class SetCodeTextRunnable implements Runnable {

    final EnterCodeActivity activity;
    final String code;


    SetCodeTextRunnable(EnterCodeActivity activity, String code) {
        this.activity = activity;
        this.code = code;
    }


    @Override
    public void run() {
        activity.codeField.setText(code);
    }
}
