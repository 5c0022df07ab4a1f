/*
 * Runs HttpUtils.httpPost off the UI thread and passes the possibly-null response to the callback
 * on that same background thread.
 */
package com.brirolor.focus.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

class RequestTask extends AsyncTask<Object, Void, Void> {
    @Override
    protected Void doInBackground(Object... params) {
        // Arguments arrive untyped in the order url, params, context, callback. With fewer than
        // four, nothing is sent.
        if (params.length >= 4) {
            String url = (String)params[0];
            @SuppressWarnings("unchecked") List<NameValuePair> parameters = (List<NameValuePair>)params[1];
            Context context = (Context)params[2];
            ResponseCallback callback = (ResponseCallback)params[3];
            HttpResponse response = HttpUtils.httpPost(url, parameters, context);
            callback.onResponse(response);
        }
        return null;
    }
}
