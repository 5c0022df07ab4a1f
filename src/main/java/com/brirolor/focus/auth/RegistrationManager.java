package com.brirolor.focus.auth;

import android.app.Activity;
import android.content.Context;

import com.brirolor.focus.session.SessionManager;
import com.brirolor.focus.utils.RequestLauncher;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in by email and code, and sign-out. The email is kept in the "focusSettings" preferences
 * so that the email screen is filled with it next time.
 */
public class RegistrationManager {
    private static final String EMAIL_KEY = "email";
    private static RegistrationManager instance;
    private volatile RegistrationListener listener;

    public static synchronized RegistrationManager getInstance() {
        if (instance == null) {
            instance = new RegistrationManager();
        }
        return instance;
    }

    RegistrationListener getListener() {
        return listener;
    }

    public void setListener(RegistrationListener listener) {
        this.listener = listener;
    }

    public String getSavedEmail(Context context) {
        return SessionManager.getSettings(context).getString(EMAIL_KEY, null);
    }

    /**
     * Asks the service to send a code to the email; the listener hears whether it did.
     */
    public void requestCode(String email, Context context) {
        SessionManager.getSettings(context).edit().putString(EMAIL_KEY, email).apply();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("email", email));
        RequestLauncher.sendRequest(SessionManager.getServiceUrl(context) + "/api/code", params, context,
                new CodeRequestCallback(this, email, context.getApplicationContext()));
    }

    public void checkCode(String code, Context context) {
        SessionManager.getInstance().loginWithCode(code, context, false);
    }

    /**
     * Signs out at the service, then refreshes the session, which tells the screen in front.
     */
    public void exit(Activity activity) {
        Context context = activity.getApplicationContext();
        RequestLauncher.sendRequest(SessionManager.getServiceUrl(context) + "/api/logout",
                new ArrayList<NameValuePair>(), context, new ExitCallback(context));
    }
}
