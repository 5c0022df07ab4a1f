package com.brirolor.focus;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

/**
 * Holds the activity in front (set on resume, cleared on pause) and a serviceapp:// link that waits
 * for it: BaseActivity.handlePendingUri handles the link on the next resume.
 */
public class FocusApplication extends Application {
    public Uri pendingUri;
    private Activity currentActivity;

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
