/*
 * Object exposed to page JavaScript. Each method turns the page's offset string into an int and
 * forwards it to the DetailsWebViewClient. WebView calls these methods on its own background
 * thread, not on the UI thread.
 */
package com.brirolor.focus.web;

import android.webkit.JavascriptInterface;

import com.brirolor.focus.activities.DetailsWebViewClient;

public class JsBridge {
    private final DetailsWebViewClient host;

    public JsBridge(DetailsWebViewClient host) {
        this.host = host;
    }

    @JavascriptInterface
    public void pageReady(String offset) {
        host.onPageReadyWithOffset(parseIntOrZero(offset));
    }

    @JavascriptInterface
    public void pageReadyClient(String offset) {
        host.onPageReadyClient(parseIntOrZero(offset));
    }

    @JavascriptInterface
    public void reloadPageAndSetOffset(String offset) {
        host.reloadAtOffset(parseIntOrZero(offset));
    }

    /**
     * Null, empty or non-numeric input such as "12px" yields 0, because Integer.parseInt throws
     * NumberFormatException for all of them.
     */
    private int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
