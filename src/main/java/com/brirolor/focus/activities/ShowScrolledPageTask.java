/*
 * Ends an offset-restoring reload on the UI thread by storing the reported offset, revealing the
 * page, hiding progress, and clearing restoringOffset.
 */
package com.brirolor.focus.activities;

import android.view.View;

class ShowScrolledPageTask implements Runnable {
    final DetailsWebViewClient client;
    final int offset;

    ShowScrolledPageTask(DetailsWebViewClient client, int offset) {
        this.client = client;
        this.offset = offset;
    }

    @Override
    public void run() {
        client.scrollOffset = offset;
        client.webView.setVisibility(View.VISIBLE);
        client.activity.progressBar.setVisibility(View.INVISIBLE);
        client.restoringOffset = false;
    }
}
