/*
 * Tests that a PDF link tapped in the details page downloads to Focus/report.pdf on external
 * storage and is offered through a chooser. tapLink opens the page, marks its load finished,
 * routes the link and idles the main looper. useStandIn points the app at the test service and
 * runs async tasks on the calling thread, so a download has finished when tapLink returns, unless
 * a test swaps the executor.
 */
package com.brirolor.focus.activities;

import static com.brirolor.focus.StandIn.idle;
import static com.brirolor.focus.StandIn.useStandIn;
import static com.brirolor.focus.StandIn.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.brirolor.focus.activities.registration.SignInTest;
import com.brirolor.focus.web.UrlRouter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Job 5: a PDF link of the service downloads from the stand-in and is offered to a PDF app.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private String service;
    /**
     * Where a report.pdf download is written; the tests read or check this file after the tap.
     */
    private final File saved = new File(Environment.getExternalStorageDirectory(), "Focus/report.pdf");

    @Before
    public void setUp() throws Exception {
        service = useStandIn();
    }

    private DetailsActivity tapLink(String link) {
        DetailsActivity details = PageViewerTest.open(PageViewerTest.PAGE);
        // The page load is finished before the link is tapped.
        details.webClient.onPageFinished(details.webView, PageViewerTest.PAGE);
        details.webClient.shouldOverrideUrlLoading(details.webView, link);
        idle();
        return details;
    }

    @Test
    public void pdfLinkDownloadsAndOffersAPdfApp() throws Exception {
        DetailsActivity details = tapLink(service + "/files/report.pdf");

        assertArrayEquals(Files.readAllBytes(new File("stubs/files/report.pdf").toPath()), Files.readAllBytes(saved.toPath()));
        // Progress reached 100 and the dialog closed after the download.
        assertEquals(100, details.progressDialog.getProgress());
        assertFalse(details.progressDialog.isShowing());
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the view intent for the saved file in EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        assertEquals(saved.getAbsolutePath(), view.getData().getPath());

        // Routed from a context that is no activity.
        UrlRouter.routeUrl(service + "/files/report.pdf", RuntimeEnvironment.getApplication(), null, null);
        idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void downloadSendsDeviceHeadersAndTheSessionCookie() throws Exception {
        // Signs in first so that a session cookie exists to send with the download.
        SignInTest.signIn();
        Map<String, String> received = new HashMap<>();
        // A local server on a free port records the request headers of the download.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            received.put("Cookie", exchange.getRequestHeaders().getFirst("Cookie"));
            received.put("X-Focus-AppVersion", exchange.getRequestHeaders().getFirst("X-Focus-AppVersion"));
            // The length 3 matches the three bytes of "pdf" written next.
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("pdf".getBytes());
            exchange.close();
        });
        server.start();
        try {
            tapLink("http://app.example:" + server.getAddress().getPort() + "/finan/report.pdf");
        } finally {
            // stop(0) closes the server at once, also when the tap throws.
            server.stop(0);
        }
        // String.valueOf turns a missing header into "null", so the message shows what arrived.
        assertTrue(String.valueOf(received.get("Cookie")), String.valueOf(received.get("Cookie")).startsWith("session="));
        assertEquals("1.0", received.get("X-Focus-AppVersion"));
        assertEquals("pdf", new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void missingFileShowsNoInternetToast() {
        // A path that the service does not serve: a toast shows and no app is offered.
        tapLink(service + "/finan/missing");
        assertNotNull(ShadowToast.getLatestToast().getView());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withoutAPdfAppTheCantOpenToastShows() throws Exception {
        // Starting an activity that no installed app handles now fails, as on a device without a
        // PDF app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Replaces the same-thread executor from useStandIn, so the download runs off the test
        // thread and the toast is polled for.
        ShadowPausedAsyncTask.overrideExecutor(null);
        tapLink(service + "/files/report.pdf");
        waitFor("cant_open_pdf toast", () -> "No app can open PDF files".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cancellingTheDialogCancelsTheDownload() {
        List<Runnable> queued = new ArrayList<>();
        // Tasks are queued instead of run, so the dialog can be cancelled before the download
        // starts.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        DetailsActivity details = tapLink(service + "/files/report.pdf");
        assertTrue(details.progressDialog.isShowing());
        details.progressDialog.cancel();
        idle();
        // The last queued task runs only after the cancel, so nothing may be saved or offered.
        queued.get(queued.size() - 1).run();
        idle();
        assertFalse(saved.exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
