/*
 * Cancels a file download when the progress dialog it is attached to is cancelled, for example by
 * the back key, since that dialog is cancelable.
 */
package com.brirolor.focus.web;

import android.content.DialogInterface;

import com.brirolor.focus.utils.FileDownloadTask;

final class CancelTaskListener implements DialogInterface.OnCancelListener {
    final FileDownloadTask task;
    CancelTaskListener(FileDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
