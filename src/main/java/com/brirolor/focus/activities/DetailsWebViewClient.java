/*
 * WebViewClient for DetailsActivity that keeps the WebView hidden behind a progress bar while a
 * page loads and reveals it once the page is ready. It can restore the scroll offset after a
 * reload. onPageFinished records currentUrl and schedules a delayed reveal. Offset-restoring
 * reloads instead go through page script, PageReadyScrollTask and ShowScrolledPageTask, which run
 * on the UI thread and share scrollOffset and restoringOffset with this client. loadError,
 * needsOffsetReload and pageLoading decide which path a finished load takes.
 */
package com.brirolor.focus.activities;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirolor.focus.web.UrlRouter;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DetailsWebViewClient extends WebViewClient {

    public final WebView webView;
    public int scrollOffset = 0;
    /**
     * True during an offset-restoring reload; ShowScrolledPageTask clears it.
     */
    public boolean restoringOffset = false;
    /**
     * Set after a non-blank page finishes without error. reloadWithOffset uses it to choose a
     * script-driven reload that keeps the offset over a full reload.
     */
    public boolean needsOffsetReload = false;
    /**
     * Set by onReceivedError so that onPageFinished schedules no reveal. It is cleared on every
     * reload and on every new navigation.
     */
    public boolean loadError = false;
    /**
     * Last non-blank URL that finished or failed. While it is null, shouldOverrideUrlLoading
     * treats a click as the first navigation.
     */
    public String currentUrl = null;
    final DetailsActivity activity;
    /**
     * Set by PageLoadCallback just before it loads a URL and reset in onPageStarted.
     */
    boolean pageLoading;

    public DetailsWebViewClient(DetailsActivity activity, WebView view) {
        this.activity = activity;
        webView = view;
    }

    /**
     * Full reload of currentUrl. The page is blanked first so that old content does not show while
     * loading.
     */
    public void reloadPage() {
        needsOffsetReload = false;
        loadError = false;
        activity.startTime = System.currentTimeMillis();
        clearPage();
        webView.loadUrl(currentUrl);
    }

    public void scrollToOffset(int offset) {
        scrollOffset = offset;
        activity.runOnUiThread(new PageReadyScrollTask(this));

    }

    /**
     * Creates a new single-thread scheduler for each call. The default policy still runs delayed
     * tasks after shutdown, so the task fires and the thread then ends.
     */
    public void showAfterDelay(int delay, String message) {
        ScheduledExecutorService showExecutor = Executors.newSingleThreadScheduledExecutor();
        Runnable delayedTask = new DelayedShowTask(this, message);
        showExecutor.schedule(delayedTask, delay, TimeUnit.MILLISECONDS);
        showExecutor.shutdown();
    }

    /**
     * Hides the page and shows progress. With needsOffsetReload set, it asks the page's HTMLOUT
     * object to reload at the current pageYOffset; otherwise it blanks the page and loads
     * currentUrl.
     */
    public void reloadWithOffset(WebView view) {
        loadError = false;
        restoringOffset = true;
        webView.setVisibility(View.INVISIBLE);
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.startTime = System.currentTimeMillis();
        if (needsOffsetReload) {
            needsOffsetReload = false;
            view.loadUrl("javascript:window.HTMLOUT.reloadPageAndSetOffset(window.pageYOffset)");
        } else {
            clearPage();
            view.loadUrl(currentUrl);
        }
    }

    /**
     * clearView is used before JELLY_BEAN_MR2, and about:blank from that version on. The blank
     * page is skipped by onPageFinished and shouldOverrideUrlLoading.
     */
    public void clearPage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }
    }

    /**
     * Runs a ReloadAtOffsetTask on the UI thread through runOnUiThread.
     */
    public void reloadAtOffset(int offset) {
        activity.runOnUiThread(new ReloadAtOffsetTask(this, offset));
    }

    /**
     * On a normal load, it stores the offset and reveals the page after 400 ms. While restoring,
     * it ignores the passed offset and scrolls to the stored scrollOffset, and the reveal then
     * waits for onPageReadyClient.
     */
    public void onPageReadyWithOffset(int offset) {
        if (!restoringOffset) {
            scrollOffset = offset;
            showAfterDelay(400, "PageReadyDelayed");
            Log.d("PageReady : ", "time=" + Long.toString(System.currentTimeMillis() - activity.startTime) + ", offset=" + offset + ", url=" + activity.url);
        } else {
            scrollToOffset(scrollOffset);
        }
    }

    /**
     * Runs ShowScrolledPageTask on the UI thread, which stores the offset, reveals the page and
     * ends the restore.
     */
    public void onPageReadyClient(int offset) {
        activity.runOnUiThread(new ShowScrolledPageTask(this, offset));
        Log.d("PageReadyClient : ", "time=" + Long.toString(System.currentTimeMillis() - activity.startTime) + ", offset=" + offset + ", url=" + currentUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The about:blank loaded by clearPage must not replace currentUrl or trigger a reveal.
        if (!url.equals("about:blank")) {
            currentUrl = url;
            activity.url = currentUrl;
            if (!loadError) {
                needsOffsetReload = true;
                // During a restore, ShowScrolledPageTask does the reveal, so this delayed show is
                // skipped.
                if (!restoringOffset && !pageLoading) {
                    showAfterDelay(100, "PageFinishedDelayed");
                }
            }
            Log.d("PageFinished : ", "time=" + Long.toString(System.currentTimeMillis() - activity.startTime) + ", url=" + url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageLoading = false;
    }

    /**
     * Records the failing URL so a reload retries it. It hides the page and progress and shows the
     * reload button, whose image fades in over 150 ms after a 2 s delay.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        loadError = true;
        currentUrl = failingUrl;
        activity.url = currentUrl;
        activity.progressBar.setVisibility(View.INVISIBLE);
        activity.showNoInternetToast();
        view.setVisibility(View.INVISIBLE);
        activity.reloadButton.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(150);
        animation.setStartOffset(2000);
        activity.reloadButtonImage.startAnimation(animation);
    }

    /**
     * Returns true for every non-blank URL, so the WebView never loads those itself, and false for
     * about:blank, which loads normally. On the first navigation the URL is routed with a
     * PageLoadCallback, and the activity finishes if routing returns true. Clicking the current
     * URL reloads it at its offset, and any other URL is routed without a query.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.equals("about:blank")) {
            loadError = false;
            if (currentUrl == null) {
                String query = UrlRouter.getSearchQuery(url);
                if (UrlRouter.routeUrlWithHandler(url, activity.rootView.getContext(), query, activity.progressDialog, new PageLoadCallback(this, view))) {
                    activity.finish();
                }
            } else {
                if (currentUrl.equals(url)) {
                    reloadWithOffset(view);
                } else {
                    UrlRouter.routeUrl(url, activity.rootView.getContext(), null, activity.progressDialog);
                }
            }
            return true;
        }
        return false;
    }

}
