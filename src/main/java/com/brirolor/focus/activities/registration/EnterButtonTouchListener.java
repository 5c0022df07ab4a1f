/*
 * Gives the enter button pressed feedback: it switches to the light green background on touch down
 * and back to dark green on release.
 */
package com.brirolor.focus.activities.registration;

import android.view.MotionEvent;
import android.view.View;

import com.brirolor.focus.R;

class EnterButtonTouchListener implements View.OnTouchListener {

    final EnterCodeActivity activity;

    EnterButtonTouchListener(EnterCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.enterButton.setBackgroundResource(R.drawable.rounded_corner_green_light);
                break;

            case MotionEvent.ACTION_UP:
                activity.enterButton.setBackgroundResource(R.drawable.rounded_corner_green_dark);
                break;
        }

        // Returning false leaves the event unconsumed, so the click listener set after this one
        // still fires.
        return false;
    }


}
