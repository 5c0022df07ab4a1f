package com.brirolor.focus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brirolor.focus.session.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the service stand-in (stubs/service.py) once for the test JVM, points the app's service
 * setting at it, and drives the app as the system would: an activity that the app starts is built
 * from the intent that it started.
 */
public final class StandIn {
    private static int port;
    private static final BlockingQueue<String> codes = new LinkedBlockingQueue<>();

    private StandIn() {
    }

    static synchronized int port() throws Exception {
        if (port == 0) {
            Process process = new ProcessBuilder("python3", new File("stubs/service.py").getAbsolutePath(), "--port", "0")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            port = Integer.parseInt(out.readLine().replace("listening on ", "").trim());
            Thread reader = new Thread(() -> {
                try {
                    for (String line; (line = out.readLine()) != null; ) {
                        System.out.println("stand-in: " + line);
                        codes.add(line.replaceAll("^code for \\S+: (\\d+) .*$", "$1"));
                    }
                } catch (Exception ignored) {
                }
            });
            reader.setDaemon(true);
            reader.start();
        }
        return port;
    }

    /**
     * Points the app at the stand-in; requests then run on the thread that starts them.
     */
    public static String useStandIn() throws Exception {
        String url = "http://app.example:" + port();
        SessionManager.getSettings(RuntimeEnvironment.getApplication()).edit()
                .putString(SessionManager.SERVICE_URL_KEY, url).commit();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        codes.clear();
        return url;
    }

    /**
     * The code that the stand-in printed where the mail would go.
     */
    public static String nextCode() throws InterruptedException {
        String code = codes.poll(10, TimeUnit.SECONDS);
        assertNotNull("the stand-in printed no code", code);
        return code;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * The app's next started activity, checked to be of the given class, built and resumed.
     */
    public static <T extends Activity> ActivityController<T> startNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertTrue("started " + intent, intent.getComponent() != null
                && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup();
    }
}
