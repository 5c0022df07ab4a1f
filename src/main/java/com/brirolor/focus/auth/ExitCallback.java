package com.brirolor.focus.auth;

import android.content.Context;

import com.brirolor.focus.session.SessionManager;
import com.brirolor.focus.utils.ResponseCallback;

import org.apache.http.HttpResponse;

/**
 * After the sign-out request, the session is read again from the service.
 */
class ExitCallback implements ResponseCallback {
    final Context context;

    ExitCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(HttpResponse response) {
        SessionManager.getInstance().refreshSession(context);
    }
}
