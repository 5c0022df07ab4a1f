/*
 * Base screen for the registration flow that wires up the toolbar, title and back button and shows
 * a shared background bitmap. It also has helpers to call or email support. Link opening and
 * successful finishing are posted to the UI thread as runnables. Each of those runnables sets
 * RESULT_OK and finishes the activity. Subclasses supply the layout through getLayoutId, and
 * onCreate then looks up views in that layout.
 */
package com.brirolor.focus.activities.registration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.focus.R;
import com.brirolor.focus.activities.BaseActivity;
import com.brirolor.focus.utils.DeviceInfo;
import com.brirolor.focus.utils.SingleBackRelativeLayout;

import java.lang.ref.WeakReference;

public abstract class BaseToolbarActivity extends BaseActivity {

    protected Toolbar toolbar;
    protected TextView titleView;
    protected TextView backButton;
    private ImageView backgroundImage;
    /**
     * Shared by every subclass instance, so one decoded background is reused while any screen
     * still holds it. The weak reference lets it be collected once no screen shows it.
     */
    private static WeakReference<Bitmap> cachedBackground;
    /**
     * Static and shared across all these screens: set true in onCreate and onResume, and false in
     * onPause. When one screen opens another, the new screen's onResume comes after the old one's
     * onPause, so the flag ends up true.
     */
    public static boolean active = false;

    /**
     * Lets FinishAndOpenLinkRunnable reach the inherited openLink, which this class overrides.
     */
    void openLinkFromBase(String link) {
        super.openLink(link);
    }

    @Override
    public void openLink(String link) {
        // Posts FinishAndOpenLinkRunnable, so this may be called from any thread; the screen
        // finishes with RESULT_OK before the link opens.
        runOnUiThread(new FinishAndOpenLinkRunnable(this, link));
    }


    @Override
    protected abstract int getLayoutId();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        active = true;

        // Each of these ids must exist in the subclass layout; a missing toolbar leaves the action
        // bar null and the calls below fail.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        titleView = (TextView) findViewById(R.id.toolbar_title);

        backButton = (TextView) findViewById(R.id.back_button);
        backButton.setOnClickListener(new BackClickListener(this));

        backgroundImage = (ImageView) findViewById(R.id.background_image);
    }


    @Override
    public void onPause() {
        super.onPause();

        active = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers this screen with SingleBackRelativeLayout on every resume, so the latest
        // visible screen is the one set.
        SingleBackRelativeLayout.setActivity(this);

        active = true;
    }


    @Override
    public void onStart() {
        super.onStart();

        Bitmap bitmap = null;

        if(cachedBackground != null) {
            bitmap = cachedBackground.get();
        }

        // Decodes again when nothing is cached, when the cached bitmap was collected, or when it
        // was recycled. A recycled bitmap cannot be drawn.
        if (bitmap == null || bitmap.isRecycled()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves the memory
            // at the cost of alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background, options);
            cachedBackground = new WeakReference<Bitmap>(bitmap);
        }

        backgroundImage.setImageBitmap(bitmap);
    }


    @Override
    public void onStop() {
        super.onStop();

        // Clears the view's reference while the screen is hidden, so only the weak cache still
        // points at the bitmap and it can be collected.
        backgroundImage.setImageBitmap(null);
    }

    @Override
    public void finishWithSuccess() {
        // Posted to the UI thread, so result callbacks from other threads can end the screen.
        runOnUiThread(new FinishWithSuccessRunnable(this));
    }

    public void callSupport() {
        try {
            // ACTION_CALL places the call directly rather than opening the dialer with the number
            // filled in.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + getResources().getString(R.string.code_view_activity_phone_number)));
            startActivity(callIntent);
        } catch (android.content.ActivityNotFoundException e) {
            // The exception is only logged; with no app to handle the call, nothing visible
            // happens.
            Log.e("Calling a Phone Number", "Call failed", e);
        }
    }


    public void sendSupportEmail() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        i.putExtra(Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.email_to_support_email) });
        i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.email_to_support_subject));
        // The body resource must take four format arguments, in this order: device id, app
        // version, OS version and device description.
        i.putExtra(Intent.EXTRA_TEXT, String.format(getResources().getString(R.string.email_to_support_body),
                DeviceInfo.getDeviceId(getApplicationContext()),
                DeviceInfo.getAppVersion(getApplicationContext()),
                DeviceInfo.getOsVersion(),
                DeviceInfo.getDeviceDescription(getApplicationContext())));
        // The chooser is given an empty title.
        startActivity(Intent.createChooser(i, ""));
    }


}
