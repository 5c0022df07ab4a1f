package com.brirolor.focus.activities;

import android.view.MotionEvent;
import android.view.View;

import com.brirolor.focus.R;

/**
 * Pressed look for the login button. On down it hides the icon and arrow on a light background; on
 * up or cancel it restores them on a dark background.
 */
class MainTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    MainTouchListener(MainActivity activity) {
        this.activity = activity;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.loginIcon.setVisibility(View.INVISIBLE);
                activity.loginButtonArrow.setVisibility(View.INVISIBLE);
                activity.loginButton.setBackgroundResource(R.drawable.rounded_corner_green_light);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.loginIcon.setVisibility(View.VISIBLE);
                activity.loginButtonArrow.setVisibility(View.VISIBLE);
                activity.loginButton.setBackgroundResource(R.drawable.rounded_corner_green_dark);
                break;
        }
        // Returning false lets the click listener still receive the event.
        return false;
    }
}
