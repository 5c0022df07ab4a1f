package com.brirolor.focus.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.brirolor.focus.web.UrlHandler;

import java.lang.ref.WeakReference;

/**
 * Loads a routed URL in place. It resets the offset flag, syncs the search text and restarts the
 * timing.
 */
class PageLoadCallback implements UrlHandler {
    /**
     * Besides loading in place, this class holds MainActivity's portrait background cache and the
     * pending flag that each creation of the start screen clears.
     */
    static WeakReference<Bitmap> portraitBackground;
    static boolean pageLoadPending;
    final DetailsWebViewClient client;
    final WebView webView;

    PageLoadCallback(DetailsWebViewClient client, WebView webView) {
        this.client = client;
        this.webView = webView;
    }

    @Override
    public void open(String url, Context ctx, String query) {
        client.needsOffsetReload = false;
        client.activity.setSearchText(query);
        client.activity.startTime = System.currentTimeMillis();
        client.activity.url = url;
        client.pageLoading = true;
        webView.loadUrl(url);
    }
}
