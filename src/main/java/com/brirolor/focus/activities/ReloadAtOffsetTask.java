/*
 * Reloads the current page so that it can show again at a saved scroll offset: it stores the
 * offset, enters the offset-reload state, hides the page behind the progress bar, clears it and
 * loads currentUrl again.
 */
package com.brirolor.focus.activities;

import android.view.View;

/**
 * Stores the page's offset, enters the offset-reload state, hides the view and reloads currentUrl.
 */
class ReloadAtOffsetTask implements Runnable {
    final DetailsWebViewClient client;
    final int offset;

    ReloadAtOffsetTask(DetailsWebViewClient client, int offset) {
        this.client = client;
        this.offset = offset;
    }

    @Override
    public void run() {
        client.scrollOffset = offset;
        // ShowScrolledPageTask clears this flag once the scrolled page is visible.
        client.restoringOffset = true;
        client.webView.setVisibility(View.INVISIBLE);
        client.activity.progressBar.setVisibility(View.VISIBLE);
        client.activity.startTime = System.currentTimeMillis();
        client.clearPage();
        client.activity.webView.loadUrl(client.currentUrl);
    }
}
