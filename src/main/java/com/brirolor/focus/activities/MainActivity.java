/*
 * The app's start screen. It shows a login/exit button, a symbol button that opens search, and a
 * background image that depends on orientation. Decoded bitmaps are held through weak references,
 * so they can be reused while still alive without being kept from collection. Deep-link data from
 * the launching intent or from a later intent is stored in the application. BaseActivity.onResume
 * then handles it. Configuration changes reload only the background, and login changes post a
 * refresh runnable.
 */
package com.brirolor.focus.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolor.focus.R;
import com.brirolor.focus.activities.registration.ExitDialogFragment;
import com.brirolor.focus.session.SessionManager;

import java.lang.ref.WeakReference;

public class MainActivity extends BaseSearchActivity {

    RelativeLayout loginButton;
    ImageView loginIcon;
    private TextView loginButtonText;
    ImageView loginButtonArrow;
    private RelativeLayout symbolButton;
    private ImageView symbolImage;
    /**
     * Weak references let the garbage collector reclaim these bitmaps. Each load therefore checks
     * for null or a recycled bitmap and decodes again when needed.
     */
    private WeakReference<Bitmap> symbolBitmap;
    private ImageView backgroundImage;
    private WeakReference<Bitmap> backgroundBitmap;
    private static WeakReference<Bitmap> portraitBackground;

    private void initViews() {
        loginButton = (RelativeLayout) findViewById(R.id.login_button);
        loginIcon = (ImageView) findViewById(R.id.login_icon);
        loginButtonText = (TextView) findViewById(R.id.login_button_text);
        loginButtonArrow = (ImageView) findViewById(R.id.login_button_arrow);
        loginButton.setOnTouchListener(new MainTouchListener(this));
        // Must follow the lookup of loginButtonText, which updateLoginButton writes to.
        updateLoginButton();
        symbolButton = (RelativeLayout) findViewById(R.id.main_symbol_button);
        symbolButton.setOnClickListener(new MainSearchClickListener(this));
        symbolImage = (ImageView) findViewById(R.id.main_symbol);
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        loadSymbolBitmap();
        loadBackground(getResources().getConfiguration());
    }

    final void updateLoginButton() {
        boolean isLoggedIn = SessionManager.getInstance().isLoggedIn(getApplicationContext());

        if (isLoggedIn) {
            loginButtonText.setText(getResources().getString(R.string.exit_button_text));
        } else {
            loginButtonText.setText(getResources().getString(R.string.enter_button_text));
        }

        // The listener captures the login state at this moment, so this method must run again
        // after every login change to keep the click action correct.
        loginButton.setOnClickListener(new MainLoginClickListener(this, isLoggedIn));
    }

    final void showExitDialog() {
        new ExitDialogFragment().show(getSupportFragmentManager().beginTransaction(), "dialog");
    }

    private void loadSymbolBitmap() {
        Bitmap bitmap = (symbolBitmap != null) ? symbolBitmap.get() : null;

        // A recycled bitmap can no longer be drawn, so it is treated the same as a collected one.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.main_symbol);
            symbolBitmap = new WeakReference<>(bitmap);
        }
        symbolImage.setImageBitmap(bitmap);
    }

    private void loadBackground(Configuration configuration) {
        Bitmap bitmap;

        // Orientations other than landscape and portrait leave the current background unchanged.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bitmap = (backgroundBitmap != null) ? backgroundBitmap.get() : null;
            if (bitmap == null || bitmap.isRecycled()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory
                // for a background that needs no transparency.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.background, options);
                backgroundBitmap = new WeakReference<>(bitmap);
            }
            backgroundImage.setImageBitmap(bitmap);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The portrait bitmap is cached in a static field, so it is shared across instances.
            // The landscape one is cached per instance, even though both decode the same drawable.
            bitmap = (portraitBackground != null) ? portraitBackground.get() : null;
            if (bitmap == null || bitmap.isRecycled()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.background, options);
                portraitBackground = new WeakReference<>(bitmap);
            }
            backgroundImage.setImageBitmap(bitmap);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only the background depends on orientation. Android calls this instead of recreating the
        // activity only for changes the activity declares it handles itself.
        loadBackground(configuration);
    }

    @Override
    protected Boolean isMainScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        keepLink(getIntent());
        // The static pending-load flag is reset on every creation of the start screen.
        PageLoadCallback.pageLoadPending = false;
    }

    /**
     * The start screen receives the serviceapp:// links (manifest). Their data waits in the
     * application for handlePendingUri, which runs on the next resume.
     */
    private void keepLink(Intent intent) {
        if (intent.getData() != null) {
            // Only an intent carrying data overwrites the pending URI, so an intent without data
            // keeps an earlier link.
            app.pendingUri = intent.getData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the existing instance is reused, onResume follows onNewIntent, so the stored link
        // is handled right away.
        keepLink(intent);
    }

    @Override
    public void onLoginStateChanged() {
        super.onLoginStateChanged();
        this.runOnUiThread(new MainRefreshRunnable(this));
    }
}
