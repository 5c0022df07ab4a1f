/*
 * UrlHandler that DetailsWebViewClient passes to UrlRouter on its first navigation. open loads the
 * routed URL into this screen's WebView instead of opening another screen.
 */
package com.brirolor.focus.activities;

import android.content.Context;
import android.webkit.WebView;

import com.brirolor.focus.web.UrlHandler;

class PageLoadCallback implements UrlHandler {
    /**
     * Each creation of the start screen clears it.
     */
    static boolean pageLoadPending;
    final DetailsWebViewClient client;
    final WebView webView;

    PageLoadCallback(DetailsWebViewClient client, WebView webView) {
        this.client = client;
        this.webView = webView;
    }

    @Override
    public void open(String url, Context ctx, String query) {
        // Clearing needsOffsetReload makes a later reload a full load. Setting the search box
        // text, the timer, activity.url and pageLoading before loading prepares the screen for the
        // new page.
        client.needsOffsetReload = false;
        client.activity.setSearchText(query);
        client.activity.startTime = System.currentTimeMillis();
        client.activity.url = url;
        client.pageLoading = true;
        webView.loadUrl(url);
    }
}
