/*
 * Starts a RequestTask that POSTs params to url and hands the response to callback.
 */
package com.brirolor.focus.utils;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

public class RequestLauncher {
    public static void sendRequest(String url, List<NameValuePair> params, Context context, ResponseCallback callback) {
        new RequestTask().execute(url, params, context, callback);
    }
}
