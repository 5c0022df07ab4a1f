/*
 * UI-thread step of a delayed reveal. It shows the web view, hides progress, and logs the time
 * since startTime with the task's message and URL.
 */
package com.brirolor.focus.activities;

import android.util.Log;
import android.view.View;

class ShowPageTask implements Runnable {
    final DelayedShowTask task;

    ShowPageTask(DelayedShowTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.client.webView.setVisibility(View.VISIBLE);
        task.client.activity.progressBar.setVisibility(View.INVISIBLE);
        Log.d(task.message + " : ", "time=" + Long.toString(System.currentTimeMillis() - task.client.activity.startTime) + ", url=" + task.client.currentUrl);

    }
}
