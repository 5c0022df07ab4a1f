/*
 * Passes the "loggedIn" flag and the "sections" array of a session answer to applySession, which
 * stores them.
 */
package com.brirolor.focus.session;

import android.content.Context;

import com.brirolor.focus.utils.ResponseCallback;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * The service's answer to a session refresh. Without an answer the stored state stays.
 */
class SessionStateCallback implements ResponseCallback {
    final SessionManager manager;
    final Context context;

    SessionStateCallback(SessionManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onResponse(HttpResponse response) {
        JSONObject answer = SessionManager.readAnswer(response);
        // No readable answer leaves the stored state untouched.
        if (answer != null) {
            // A missing "loggedIn" reads as false, and missing "sections" stores none, so
            // getMenuSections returns null.
            manager.applySession(context, answer.optBoolean("loggedIn"), answer.optJSONArray("sections"));
        }
    }
}
