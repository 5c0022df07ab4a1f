/*
 * Turns the service's answer to a code request into a call on the registration listener. An answer
 * with "ok" true accepts the email; any other answer rejects it with its "message", and an
 * unreadable answer rejects it with the service_unavailable text.
 */
package com.brirolor.focus.auth;

import android.content.Context;

import com.brirolor.focus.R;
import com.brirolor.focus.session.SessionManager;
import com.brirolor.focus.utils.ResponseCallback;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * The service's answer to a code request: the email was accepted, or refused with a message.
 */
class CodeRequestCallback implements ResponseCallback {
    final RegistrationManager manager;
    final String email;
    /**
     * The application context from requestCode, used only for the fallback text.
     */
    final Context context;

    CodeRequestCallback(RegistrationManager manager, String email, Context context) {
        this.manager = manager;
        this.email = email;
        this.context = context;
    }

    @Override
    public void onResponse(HttpResponse response) {
        JSONObject answer = SessionManager.readAnswer(response);
        RegistrationListener listener = manager.getListener();
        // The listener is read once per answer; with no screen set, the answer is dropped.
        if (listener == null) {
            return;
        }
        if (answer != null && answer.optBoolean("ok")) {
            listener.onEmailAccepted(email);
        } else {
            // An answer with neither "ok" nor "message" gives optString's empty string.
            listener.onEmailRejected(answer != null ? answer.optString("message")
                    : context.getString(R.string.service_unavailable));
        }
    }
}
