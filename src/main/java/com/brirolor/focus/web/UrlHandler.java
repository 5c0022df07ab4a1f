/*
 * Callback that routeUrlWithHandler uses for site pages it does not handle itself.
 */
package com.brirolor.focus.web;

import android.content.Context;

public interface UrlHandler {
    void open(String pageUrl, Context ctx, String searchString);
}
