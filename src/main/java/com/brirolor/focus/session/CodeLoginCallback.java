/*
 * Turns the service's answer to a sign-in code into a call on the session listener. An answer with
 * "ok" true finishes the sign-in screens; any other answer shows its "message" as a toast, or the
 * service_unavailable text when nothing readable came back.
 */
package com.brirolor.focus.session;

import android.content.Context;

import com.brirolor.focus.R;
import com.brirolor.focus.utils.ResponseCallback;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * The service's answer to a code: accepted finishes the sign-in screens, refused shows its message.
 */
class CodeLoginCallback implements ResponseCallback {
    final SessionManager manager;
    final Context context;

    CodeLoginCallback(SessionManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onResponse(HttpResponse response) {
        JSONObject answer = SessionManager.readAnswer(response);
        SessionListener listener = manager.getListener();
        // With no screen listening, the answer is dropped.
        if (listener == null) {
            return;
        }
        if (answer != null && answer.optBoolean("ok")) {
            listener.finishWithSuccess();
        } else {
            listener.showToastAsync(answer != null ? answer.optString("message")
                    : context.getString(R.string.service_unavailable));
        }
    }
}
