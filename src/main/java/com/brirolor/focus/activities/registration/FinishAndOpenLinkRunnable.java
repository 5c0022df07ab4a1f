/*
 * Posted by BaseToolbarActivity.openLink, so finishing and opening the link both happen on the UI
 * thread.
 */
package com.brirolor.focus.activities.registration;

import android.app.Activity;

/**
 * Finishes the screen with RESULT_OK, then opens the link.
 */
class FinishAndOpenLinkRunnable implements Runnable {

    final String link;
    final BaseToolbarActivity activity;


    FinishAndOpenLinkRunnable(BaseToolbarActivity activity, String link) {
        this.activity = activity;
        this.link = link;
    }


    @Override
    public void run() {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();

        // This calls openLinkFromBase and not openLink, because openLink on this activity would
        // post this runnable again.
        activity.openLinkFromBase(link);
    }
}
