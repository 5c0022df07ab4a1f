package com.brirolor.focus.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.brirolor.focus.activities.registration.EmailActivity;
import com.brirolor.focus.model.MenuSection;
import com.brirolor.focus.utils.HttpUtils;
import com.brirolor.focus.utils.NotificationCenter;
import com.brirolor.focus.utils.RequestLauncher;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The session with the service. Its state (signed in, menu sections) is kept in the "focusSettings"
 * preferences and refreshed from the service; the service cookie is the session. A change between
 * signed in and signed out reaches the listener and the "authorizationStateChanged" observers.
 */
public class SessionManager {
    private static final String SETTINGS = "focusSettings";
    /**
     * The setting that holds the service's address, without a trailing slash.
     */
    public static final String SERVICE_URL_KEY = "serviceUrl";
    static final String DEFAULT_SERVICE_URL = "https://app.example";
    static final String COOKIE_HOST = "app.example/";
    private static final String LOGGED_IN_KEY = "loggedIn";
    private static final String SECTIONS_KEY = "menuSections";
    private static final String STATE_CHANGED = "authorizationStateChanged";

    private static SessionManager instance;
    private volatile SessionListener listener;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public static SharedPreferences getSettings(Context context) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    public static String getServiceUrl(Context context) {
        return getSettings(context).getString(SERVICE_URL_KEY, DEFAULT_SERVICE_URL);
    }

    /**
     * Reads the JSON object of a service answer; null without an answer or with a malformed one.
     */
    public static JSONObject readAnswer(HttpResponse response) {
        if (response == null || response.getEntity() == null) {
            return null;
        }
        try {
            return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    SessionListener getListener() {
        return listener;
    }

    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    public boolean isLoggedIn(Context context) {
        return getSettings(context).getBoolean(LOGGED_IN_KEY, false);
    }

    /**
     * The sections that the service gave with the session; null when it gave none.
     */
    public List<MenuSection> getMenuSections(Context context) {
        String saved = getSettings(context).getString(SECTIONS_KEY, null);
        if (saved == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(saved);
            List<MenuSection> sections = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject section = array.getJSONObject(i);
                sections.add(new MenuSection(section.getString("name"), section.getString("link")));
            }
            return sections;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Opens the email screen. The context may be the application's, so the screen gets a task of
     * its own then.
     */
    public void login(Context context) {
        Intent intent = new Intent(context, EmailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Sign-in asked for by a /login link.
     */
    public void startLogin(Context context) {
        login(context);
    }

    /**
     * Signs in with a code. With showCode, as for a serviceapp://login link, the enter-code screen
     * shows the code, and its Done key or enter button signs in with it: the screen is then the
     * listener that the answer finishes. An accepted code finishes the sign-in screens; the session
     * itself is read by the next refresh, on the resume of the screen returned to. A refused code
     * shows the service's message.
     */
    public void loginWithCode(String code, Context context, boolean showCode) {
        if (showCode) {
            if (listener != null) {
                listener.openEnterCode(code);
            }
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("code", code));
        RequestLauncher.sendRequest(getServiceUrl(context) + "/api/login", params, context,
                new CodeLoginCallback(this, context.getApplicationContext()));
    }

    /**
     * Asks the service for the session's state. A cookie saved before a restart is put back first,
     * so the session survives it.
     */
    public void refreshSession(Context context) {
        restoreSavedCookie(context);
        RequestLauncher.sendRequest(getServiceUrl(context) + "/api/session", new ArrayList<NameValuePair>(),
                context, new SessionStateCallback(this, context.getApplicationContext()));
    }

    private void restoreSavedCookie(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        String saved = HttpUtils.getSavedCookie(context);
        if (cookieManager != null && cookieManager.getCookie(COOKIE_HOST) == null && !saved.isEmpty()) {
            for (String cookie : saved.split(";")) {
                cookieManager.setCookie(COOKIE_HOST, cookie.trim());
            }
        }
    }

    /**
     * Stores the state that the service gave. Only a change between signed in and signed out is
     * told, so an open page is not reloaded for nothing.
     */
    void applySession(Context context, boolean loggedIn, JSONArray sections) {
        boolean changed = loggedIn != isLoggedIn(context);
        getSettings(context).edit()
                .putBoolean(LOGGED_IN_KEY, loggedIn)
                .putString(SECTIONS_KEY, sections != null ? sections.toString() : null)
                .commit();
        if (changed) {
            SessionListener current = listener;
            if (current != null) {
                current.onLoginStateChanged();
            }
            NotificationCenter.postNotification(STATE_CHANGED, STATE_CHANGED);
        }
    }
}
