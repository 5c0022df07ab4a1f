/*
 * Base for the app's screens: onCreate sets the subclass layout, keeps the content view and the
 * application, and builds a no-internet toast and a progress dialog. On resume the activity
 * registers as the session listener and as the application's current activity, then consumes any
 * pending URI left in the application. A "login" host passes its code to the session manager, and
 * a "link" host is rewritten to a web URL and routed. On pause the site cookie is saved. The
 * current-activity reference is cleared on pause and destroy only while it still points at this
 * instance.
 */
package com.brirolor.focus.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brirolor.focus.FocusApplication;
import com.brirolor.focus.R;
import com.brirolor.focus.activities.registration.EnterCodeActivity;
import com.brirolor.focus.session.SessionListener;
import com.brirolor.focus.session.SessionManager;
import com.brirolor.focus.utils.HttpUtils;
import com.brirolor.focus.web.UrlRouter;

abstract public class BaseActivity extends AppCompatActivity implements SessionListener {
    private Toast noInternetToast;
    protected View rootView;
    protected FocusApplication app;
    protected ProgressDialog progressDialog;

    /**
     * Clears the reference only when it is this activity. When one screen opens another, the old
     * one's onDestroy can run after the new one's onResume, and an unconditional clear would drop
     * the new screen.
     */
    private void clearActivityRef() {
        Activity prevActivity = app.getCurrentActivity();
        if (prevActivity != null && prevActivity.equals(this))
            app.setCurrentActivity(null);
    }

    public void showToast(String text) {
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void handleLoginCode(String code) {
        SessionManager.getInstance().loginWithCode(code, rootView.getContext(), true);
    }

    public void openLink(String url) {
        UrlRouter.routeUrl(url, rootView.getContext(), null, progressDialog);
    }

    @Override
    public void showToastAsync(String text) {
        // Session callbacks may arrive off the main thread, so the toast is posted to the UI
        // thread.
        this.runOnUiThread(new ToastRunnable(this, text));
    }

    @Override
    public void openEnterCode(String url) {
        Intent intent = new Intent(this, EnterCodeActivity.class);
        intent.putExtra("code", url);
        startActivityForResult(intent, 1);
    }

    /**
     * Called from onCreate before any view lookup, so each subclass must return a layout that
     * contains the views it later finds.
     */
    protected abstract int getLayoutId();

    @Override
    public void onLoginStateChanged() {
    }

    protected void initNoInternetToast() {
        LinearLayout privateView = new LinearLayout(this);
        ImageView img = new ImageView(this);
        img.setBackgroundResource(R.drawable.no_internet_connection);

        privateView.addView(img);
        noInternetToast = new Toast(getApplicationContext());
        noInternetToast.setGravity(Gravity.CENTER, 0, 0);
        noInternetToast.setDuration(Toast.LENGTH_SHORT);
        noInternetToast.setView(privateView);
    }

    protected void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        // Horizontal, so that a download's percent progress shows once it is known.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
    }


    public void showNoInternetToast() {
        noInternetToast.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The content view, whose context is this activity: the window's decor view has a context
        // of its own that cannot start activities without a new task.
        rootView = findViewById(android.R.id.content);
        // Assumes the application object is a FocusApplication; another application class would
        // fail this cast.
        app = (FocusApplication) getApplicationContext();
        initNoInternetToast();
        initProgressDialog();
    }

    @Override
    protected void onDestroy() {
        clearActivityRef();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
            // Only the cookie for the site's root is read, and nothing is saved when the WebView
            // holds none.
            String cookie = cookieManager.getCookie("app.example/");

            if (cookie != null) {
                HttpUtils.saveCookie(cookie, getApplicationContext());
            }
        }

        clearActivityRef();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener and current activity are registered before the pending URI is handled, so a
        // login started from a link reports back to this screen.
        SessionManager.getInstance().setListener(this);
        app.setCurrentActivity(this);
        handlePendingUri();
    }

    public void handlePendingUri() {
        Uri pendingUri = app.pendingUri;

        if (pendingUri != null) {
            // Cleared before handling, so the same link is not acted on again by a later resume.
            app.pendingUri = null;

            if ("login".equalsIgnoreCase(pendingUri.getHost())) {
                // A login link without a code query passes null as the code.
                handleLoginCode(pendingUri.getQueryParameter("code"));
            } else if ("link".equalsIgnoreCase(pendingUri.getHost())) {
                openLink(pendingUri.toString().replaceFirst("(?i)serviceapp://link/", "https://app.example/"));
            }
        }
    }
}
