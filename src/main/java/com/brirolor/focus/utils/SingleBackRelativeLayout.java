/*
 * A relative layout that hands the back key to a statically registered activity's onBackPressed.
 * setActivity must be called first, and with no activity set, every key takes the default path.
 * The activity field is static, so it is shared by all instances.
 */
package com.brirolor.focus.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class SingleBackRelativeLayout extends RelativeLayout {
    private static android.support.v7.app.AppCompatActivity activity;

    public SingleBackRelativeLayout(Context context) {
        super(context);
    }

    public SingleBackRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setActivity(android.support.v7.app.AppCompatActivity activity) {
        SingleBackRelativeLayout.activity = activity;
    }

    // Passes the back key to the activity before the input method can consume it.
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
            if(SingleBackRelativeLayout.activity == null) return super.dispatchKeyEventPreIme(event);

            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null) {
                    // The first down press starts tracking and is consumed. The matching up event,
                    // if not canceled, triggers onBackPressed.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        state.startTracking(event, this);
                        return true;
                    }
                    else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && state.isTracking(event)) {
                        activity.onBackPressed();
                        return true;
                    }
                }
                // Repeats, untracked events and the case where no dispatcher state exists fall
                // back to the default dispatch.
                return super.dispatchKeyEventPreIme(event);
            } else {
                return super.dispatchKeyEventPreIme(event);
            }
    }
}
