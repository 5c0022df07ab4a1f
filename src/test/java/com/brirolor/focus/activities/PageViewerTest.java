/*
 * Drives DetailsActivity under Robolectric to check three things: how it loads a page into its web
 * view, how it keeps that view hidden until the page reports ready through the object registered
 * as HTMLOUT, and how it reloads at the page's scroll offset after the sign-in state changes. The
 * static open and bridge helpers are also used by RoutingTest and SearchTest, so those tests
 * depend on their signatures. The login test must pause, sign in and then resume, because the
 * viewer reacts to the change when it resumes. It idles between bridge calls before checking what
 * each call did.
 */
package com.brirolor.focus.activities;

import static com.brirolor.focus.StandIn.idle;
import static com.brirolor.focus.StandIn.useStandIn;
import static com.brirolor.focus.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brirolor.focus.activities.registration.SignInTest;
import com.brirolor.focus.web.JsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Set;

/**
 * Job 3: the page viewer, its JavaScript bridge and its reloads.
 */
@RunWith(RobolectricTestRunner.class)
public class PageViewerTest {
    /**
     * RoutingTest reuses this URL and relies on its host being one that the router keeps inside
     * the app.
     */
    static final String PAGE = "https://app.example/news/1";

    @Before
    public void setUp() throws Exception {
        useStandIn();
    }

    /**
     * Builds the viewer with the url extra and runs it through setup, from create to resume; a
     * null url gives a viewer with no page, which RoutingTest and SearchTest both use.
     */
    static DetailsActivity open(String url) {
        return Robolectric.buildActivity(DetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("url", url)).setup().get();
    }

    static JsBridge bridge(DetailsActivity details) {
        // Returns the object the activity registered on its web view under HTMLOUT, the same name
        // the javascript: URLs below call into; the cast fails if anything other than a JsBridge
        // is registered there.
        return (JsBridge) shadowOf(details.webView).getJavascriptInterface("HTMLOUT");
    }

    @Test
    public void pageLoadsWithDeviceHeadersAndShowsWhenReady() throws Exception {
        // A fresh load must send the device type and OS version headers, keep the web view
        // invisible and show the progress bar until the page says it is ready.
        DetailsActivity details = open(PAGE);
        ShadowWebView web = shadowOf(details.webView);
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertNotNull(web.getLastAdditionalHttpHeaders().get("X-Focus-DeviceType"));
        assertTrue(web.getLastAdditionalHttpHeaders().get("X-Focus-OsVersion").startsWith("Android "));
        assertEquals(View.INVISIBLE, details.webView.getVisibility());
        assertEquals(View.VISIBLE, details.progressBar.getVisibility());

        // Threads alive before pageReady are recorded, so the wait below can tell the new
        // pool-named thread of the delayed show apart from threads that already existed.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // The page reports its offset as a string: "120" ends up as scrollOffset 120 once the page
        // is shown.
        bridge(details).pageReady("120");
        waitFor("page shown after pageReady", () -> details.webView.getVisibility() == View.VISIBLE);
        waitFor("the delayed show's thread ends", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> !before.contains(thread) && thread.getName().startsWith("pool-")));
        assertEquals(View.INVISIBLE, details.progressBar.getVisibility());
        assertEquals(120, details.webClient.scrollOffset);

        // A second viewer that never gets pageReady still becomes visible once onPageFinished is
        // called on it directly.
        DetailsActivity other = open(PAGE);
        other.webClient.onPageFinished(other.webView, PAGE);
        waitFor("page shown after onPageFinished", () -> other.webView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void loadErrorShowsToastAndReloadButtonThatReloads() {
        DetailsActivity details = open(PAGE);
        // After a load error, the toast must carry a custom view (getView is non-null), the reload
        // button must show and the progress bar must hide.
        details.webClient.onReceivedError(details.webView, -2, "offline", PAGE);
        assertNotNull(ShadowToast.getLatestToast().getView());
        assertEquals(View.VISIBLE, details.reloadButton.getVisibility());
        assertEquals(View.INVISIBLE, details.progressBar.getVisibility());

        // Reload loads the same URL again, swaps the button back for the progress bar and clears
        // loadError.
        details.reloadButton.performClick();
        assertEquals(PAGE, shadowOf(details.webView).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, details.reloadButton.getVisibility());
        assertEquals(View.VISIBLE, details.progressBar.getVisibility());
        assertFalse(details.webClient.loadError);
    }

    @Test
    public void loginChangeReloadsAtTheOffsetThatThePageReports() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("url", PAGE);
        // The controller is kept here, unlike in open, so that the same activity can be paused and
        // resumed.
        ActivityController<DetailsActivity> controller = Robolectric.buildActivity(DetailsActivity.class, intent).setup();
        DetailsActivity details = controller.get();
        // The first load is finished and shown before the sign-in change, so the hiding that
        // follows comes from the change itself.
        details.webClient.onPageFinished(details.webView, PAGE);
        waitFor("page shown", () -> details.webView.getVisibility() == View.VISIBLE);
        ShadowWebView web = shadowOf(details.webView);

        // A sign-in made while the viewer is paused makes it hide the page on resume and ask the
        // page for window.pageYOffset, which comes back through reloadPageAndSetOffset.
        controller.pause();
        SignInTest.signIn();
        controller.resume();
        idle();
        assertEquals("javascript:window.HTMLOUT.reloadPageAndSetOffset(window.pageYOffset)", web.getLastLoadedUrl());
        assertEquals(View.INVISIBLE, details.webView.getVisibility());

        // With offset "300" the viewer reloads PAGE. After that load finishes and the page reports
        // ready at "0", the viewer runs a script ending in })(300); to scroll back, and it keeps
        // the page hidden meanwhile.
        bridge(details).reloadPageAndSetOffset("300");
        idle();
        assertEquals(PAGE, web.getLastLoadedUrl());
        details.webClient.onPageFinished(details.webView, PAGE);
        bridge(details).pageReady("0");
        idle();
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().endsWith("})(300);"));
        assertEquals(View.INVISIBLE, details.webView.getVisibility());
        // pageReadyClient with the restored offset then shows the page and clears restoringOffset.
        bridge(details).pageReadyClient("300");
        idle();
        assertEquals(View.VISIBLE, details.webView.getVisibility());
        assertFalse(details.webClient.restoringOffset);

        // A malformed offset counts as 0.
        details.onLoginStateChanged();
        // Calling onLoginStateChanged directly starts the same offset round trip without pausing
        // and resuming the activity.
        bridge(details).reloadPageAndSetOffset("12px");
        idle();
        assertEquals(0, details.webClient.scrollOffset);
    }
}
