/*
 * Subclasses WebView so that, on KitKat only, repeated invalidate calls are used to hide an
 * attached progress bar once a loaded page appears to be drawn.
 */
package com.brirolor.focus.browser;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class FocusWebView extends WebView {
    private ProgressBar progressBar;
    /**
     * Counts qualifying invalidate calls and is never reset, so the bar is hidden at most once per
     * view.
     */
    private int invalidateCount = 0;

    public FocusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /* This is specific hack to determine real page load
     */
    @Override
    public void invalidate() {
        super.invalidate();
        /* hack for Kitkat
         */
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // Counting stops after 3, since the third call raises the count past 2.
            if (invalidateCount <= 2 && getProgress() == 100 && UrlUtils.isValid(getUrl()) && getContentHeight()>0) {
                invalidateCount++;
                // Hides on the second qualifying call, so setProgressBar must already have been
                // called by then.
                if (invalidateCount == 2) {
                    progressBar.setVisibility(View.INVISIBLE);
                    Log.d("invalidate", "true");
                }
            }
        }
    }



    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
}
