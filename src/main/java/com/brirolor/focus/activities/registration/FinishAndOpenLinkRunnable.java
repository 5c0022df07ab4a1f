package com.brirolor.focus.activities.registration;

import android.app.Activity;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

/**
 * Besides finishing with a link, this class holds the background cache used by
 * BaseToolbarActivity.
 */
class FinishAndOpenLinkRunnable implements Runnable {

    static WeakReference<Bitmap> cachedBackground;
    final String link;
    final BaseToolbarActivity activity;


    FinishAndOpenLinkRunnable(BaseToolbarActivity activity, String link) {
        this.activity = activity;
        this.link = link;
    }


    @Override
    public void run() {
        activity.setResult(Activity.RESULT_OK);
        // finish() only schedules closing, so the link still opens from this activity afterwards.
        activity.finish();

        activity.openLinkFromBase(link);
    }
}
