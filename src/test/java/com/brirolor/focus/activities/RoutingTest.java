/*
 * Checks where DetailsActivity's web client and the static UrlRouter send URLs. Other pages on the
 * app host open a new viewer, the app root returns to MainActivity with CLEAR_TOP, the login path
 * opens EmailActivity, and other hosts get an ACTION_VIEW intent. Each assertion reads the next
 * activity start recorded by the Robolectric application shadow, through nextStarted or startNext.
 * Every navigation must therefore be consumed before the next one is checked, or the queue hands
 * back an older intent.
 */
package com.brirolor.focus.activities;

import static com.brirolor.focus.StandIn.startNext;
import static com.brirolor.focus.StandIn.useStandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.brirolor.focus.activities.registration.EmailActivity;
import com.brirolor.focus.web.UrlRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 4: links tapped in a page and the menu's main item.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

    @Before
    public void setUp() throws Exception {
        useStandIn();
    }

    static Intent nextStarted() {
        // Pops the oldest recorded start that has not been read yet, or returns null when none is
        // left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void linksInAPageGoWhereTheyBelong() {
        DetailsActivity details = PageViewerTest.open(PageViewerTest.PAGE);
        details.webClient.onPageFinished(details.webView, PageViewerTest.PAGE);

        // A link to the page already shown starts nothing: the client returns true and asks the
        // page for its offset, the same reload path that a login change takes.
        assertTrue(details.webClient.shouldOverrideUrlLoading(details.webView, PageViewerTest.PAGE));
        assertEquals("javascript:window.HTMLOUT.reloadPageAndSetOffset(window.pageYOffset)",
                shadowOf(details.webView).getLastLoadedUrl());

        // Another page on the app host opens a new DetailsActivity whose url field is that link.
        details.webClient.shouldOverrideUrlLoading(details.webView, "https://app.example/news/2");
        assertEquals("https://app.example/news/2", startNext(DetailsActivity.class).get().url);

        details.webClient.shouldOverrideUrlLoading(details.webView, "https://app.example/");
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TOP checks that one flag, whatever other flags the
        // intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        details.webClient.shouldOverrideUrlLoading(details.webView, "https://app.example/login");
        startNext(EmailActivity.class);

        // An outside host hands the URL to ACTION_VIEW and leaves a viewer that already has its
        // own page open.
        details.webClient.shouldOverrideUrlLoading(details.webView, "https://elsewhere.example/a");
        Intent outside = nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://elsewhere.example/a", outside.getDataString());
        assertFalse(details.isFinishing());

        // A page link from a context that is no activity; an outside link that no app opens.
        UrlRouter.routeUrl("https://app.example/news/3", RuntimeEnvironment.getApplication(), null, null);
        assertEquals("https://app.example/news/3", startNext(DetailsActivity.class).get().url);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity resolves an intent. The outside link below must then produce neither an
        // exception out of shouldOverrideUrlLoading nor a recorded start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        details.webClient.shouldOverrideUrlLoading(details.webView, "https://elsewhere.example/b");
        assertNull(nextStarted());
    }

    @Test
    public void firstNavigationOfAnEmptyViewerLoadsInPlaceOrLeaves() {
        // A viewer opened with no url treats its first app-host navigation as its own load. It
        // loads the URL in place, fills its search box from the query parameter and starts
        // nothing.
        DetailsActivity empty = PageViewerTest.open(null);
        assertTrue(empty.webClient.shouldOverrideUrlLoading(empty.webView, "https://app.example/search?query=q"));
        assertEquals("https://app.example/search?query=q", shadowOf(empty.webView).getLastLoadedUrl());
        assertEquals("q", empty.searchView.getQuery().toString());
        assertNull(nextStarted());
        assertFalse(empty.isFinishing());

        // An outside link as the first navigation of an empty viewer opens ACTION_VIEW and also
        // finishes that viewer.
        DetailsActivity leaving = PageViewerTest.open(null);
        leaving.webClient.shouldOverrideUrlLoading(leaving.webView, "https://elsewhere.example/b");
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        assertTrue(leaving.isFinishing());
    }

    @Test
    public void pdfAndFinancePagesAreDownloads() {
        // The extension check ignores case, so .PDF counts. /finan/ matches while /finance/ does
        // not, so the finance check is not a plain prefix match on the segment.
        assertTrue(UrlRouter.isFinancePage("https://app.example/docs/Report.PDF"));
        assertTrue(UrlRouter.isFinancePage("https://app.example/finan/42"));
        assertFalse(UrlRouter.isFinancePage("https://app.example/finance/42"));
        // The host must match as a whole: app.example.org is not app.example.
        assertFalse(UrlRouter.isFocusHost("https://app.example.org/x"));
        // A query parameter on a path other than /search gives null, although the same parameter
        // on /search yields q above.
        assertNull(UrlRouter.getSearchQuery("https://app.example/news?query=q"));
    }

    @Test
    public void viewerMenuMainItemReturnsToStartScreen() {
        // Signed out, the viewer's menu holds Login and Main; index 1 is Main and starts
        // MainActivity.
        DetailsActivity details = PageViewerTest.open(PageViewerTest.PAGE);
        assertEquals("Login,Main", StartScreenTest.menuTitles(details));
        StartScreenTest.tapMenuItem(details, 1);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
