package com.brirolor.focus.activities.registration;

import static com.brirolor.focus.StandIn.idle;
import static com.brirolor.focus.StandIn.nextCode;
import static com.brirolor.focus.StandIn.startNext;
import static com.brirolor.focus.StandIn.useStandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.brirolor.focus.R;
import com.brirolor.focus.activities.DetailsActivity;
import com.brirolor.focus.activities.MainActivity;
import com.brirolor.focus.activities.MainAccess;
import com.brirolor.focus.auth.RegistrationManager;
import com.brirolor.focus.session.SessionManager;
import com.brirolor.focus.utils.NotificationCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * Jobs 6 to 10 against the service stand-in: sign-in, support, links from outside, sign-out and
 * the session.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The address every sign-in here uses; a new email screen is later expected to be prefilled
     * with it.
     */
    static final String EMAIL = "user@app.example";

    @Before
    public void setUp() throws Exception {
        useStandIn();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Types the text and fires IME_ACTION_DONE, the keyboard's done action, then idles so the
     * screen's reaction, a toast or a started screen, has happened before the assertions run.
     */
    static void submit(Activity activity, int field, String text) {
        TextView view = activity.findViewById(field);
        view.setText(text);
        view.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** What the system does when a screen started for a result finishes. */
    static void deliverResult(Activity parent, Activity child) {
        // Fails unless the child has finished, then passes the child's own intent, result code and
        // result data to the parent's onActivityResult through the shadow.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    public static void signIn() throws Exception {
        // The code is requested before nextCode is read, as in every test in this file that signs
        // in.
        RegistrationManager.getInstance().requestCode(EMAIL, RuntimeEnvironment.getApplication());
        SessionManager.getInstance().loginWithCode(nextCode(), RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void signInByEmailAndCode() throws Exception {
        ActivityController<MainActivity> main = MainAccess.launch();
        main.get().findViewById(R.id.login_button).performClick();
        // The start screen is paused before the email screen opens, so its later resume refreshes
        // the signed-in state as a return to the foreground would.
        main.pause();
        EmailActivity email = startNext(EmailActivity.class).get();

        // "user@" fails the address check, so the screen shows a toast and starts no next screen.
        submit(email, R.id.email_field, "user@");
        assertEquals("Wrong email address", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        submit(email, R.id.email_field, EMAIL);
        CodeViewActivity codeView = startNext(CodeViewActivity.class).get();
        // The code screen shows the address in upper case.
        assertEquals("USER@APP.EXAMPLE", text(codeView, R.id.email));
        String code = nextCode();

        codeView.findViewById(R.id.enter_code).performClick();
        EnterCodeActivity enterCode = startNext(EnterCodeActivity.class).get();
        // The code typed here is always different from the issued one, so the wrong-code path runs
        // whatever code was issued.
        enterCode.codeField.setText("000000".equals(code) ? "111111" : "000000");
        enterCode.enterButton.performClick();
        idle();
        assertEquals("Wrong code", ShadowToast.getTextOfLatestToast());
        assertFalse(enterCode.isFinishing());

        // A correct code finishes EnterCode. Its result finishes CodeView, whose result finishes
        // Email, which unwinds back to the start screen.
        submit(enterCode, R.id.code_field, code);
        deliverResult(codeView, enterCode);
        deliverResult(email, codeView);
        assertTrue(email.isFinishing());
        main.resume();
        idle();
        // Once resumed, the start screen shows Exit and the signed-in menu News,Reports.
        assertEquals("Exit", text(main.get(), R.id.login_button_text));
        assertEquals("News,Reports", MainAccess.menuTitles(main.get()));

        // A fresh email screen is prefilled with the last address that was used.
        EmailActivity again = ActivityController.of(new EmailActivity()).setup().get();
        assertEquals(EMAIL, text(again, R.id.email_field));
    }

    @Test
    public void refusedEmailAndUnreachableServiceKeepTheEmailScreen() throws Exception {
        assertTrue(new EmailActivity().isValidEmail("First.Last@Mail.Example"));
        assertFalse(new EmailActivity().isValidEmail("first@example"));
        EmailActivity email = ActivityController.of(new EmailActivity()).setup().get();
        // An address the service refuses gives a toast naming it.
        submit(email, R.id.email_field, "nobody@app.example");
        assertEquals("No account for nobody@app.example", ShadowToast.getTextOfLatestToast());

        // commit writes the new service URL at once, so the next submit already uses an address
        // that cannot be reached; the screen then stays open and starts nothing.
        SessionManager.getSettings(email).edit().putString(SessionManager.SERVICE_URL_KEY, "http://app.example:1").commit();
        submit(email, R.id.email_field, EMAIL);
        assertEquals("The service cannot be reached", ShadowToast.getTextOfLatestToast());
        assertFalse(email.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void supportLinksCallAndWrite() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodeViewActivity.class).putExtra("email", EMAIL);
        // The code screen is built straight from an intent carrying the email extra, without going
        // through the email screen.
        CodeViewActivity codeView = ActivityController.of(new CodeViewActivity(), intent).setup().get();
        codeView.findViewById(R.id.phone).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The phone link starts ACTION_CALL with a tel: URI.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15550100", call.getDataString());

        codeView.findViewById(R.id.write).performClick();
        // The write link wraps the mail intent in EXTRA_INTENT, as a chooser intent does. The body
        // carries the app version, the OS version and display details.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("App version: 1.0") && body.contains("OS version: Android ") && body.contains("(display:"));
    }

    @Test
    public void linksFromOutsideAreHandledOnceByTheScreenInFront() throws Exception {
        RegistrationManager.getInstance().requestCode(EMAIL, RuntimeEnvironment.getApplication());
        String code = nextCode();
        ActivityController<MainActivity> main = MainAccess.launch();
        main.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("serviceapp://login?code=" + code))).resume();
        EnterCodeActivity enterCode = startNext(EnterCodeActivity.class).get();
        assertEquals(code, enterCode.codeField.getText().toString());
        // Entering the code signs in; after the result comes back, a pause and resume show Exit.
        enterCode.enterButton.performClick();
        deliverResult(main.get(), enterCode);
        main.pause().resume();
        assertEquals("Exit", text(main.get(), R.id.login_button_text));

        main.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("serviceapp://link/news/1"))).resume();
        assertEquals("https://app.example/news/1", startNext(DetailsActivity.class).get().getIntent().getStringExtra("url"));
        // Resuming again starts nothing, so the start screen handles each link just once.
        main.pause().resume();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void signOutAsksFirstAndTellsOnlyChanges() throws Exception {
        signIn();
        List<Object> told = new ArrayList<>();
        // Notifications are collected from before the launch, and the observer is removed at the
        // end so it does not carry over to later tests.
        Observer observer = (observable, data) -> told.add(data);
        NotificationCenter.addObserver("authorizationStateChanged", observer);
        ActivityController<MainActivity> main = MainAccess.launch();
        assertEquals("Exit", text(main.get(), R.id.login_button_text));
        // Launching while signed in posts one notification, whose data is the notification's own
        // name.
        assertEquals(List.of("authorizationStateChanged"), told);

        main.get().findViewById(R.id.login_button).performClick();
        idle();
        // The negative button leaves the user signed in and posts nothing more, so the count stays
        // at 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        main.pause().resume();
        assertEquals("Exit", text(main.get(), R.id.login_button_text));
        assertEquals(1, told.size());

        main.get().findViewById(R.id.login_button).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button signs out: the button reads Enter, the menu is Login again and a
        // second notification is posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Enter", text(main.get(), R.id.login_button_text));
        assertEquals("Login", MainAccess.menuTitles(main.get()));
        assertEquals(2, told.size());
        NotificationCenter.removeObserver("authorizationStateChanged", observer);
    }

    @Test
    public void sessionSurvivesARestartAndOpensItsSections() throws Exception {
        signIn();
        ActivityController<MainActivity> main = MainAccess.launch();
        // Signed in, menu item 0 opens the news section in a viewer.
        MainAccess.tapMenuItem(main.get(), 0);
        assertEquals("https://app.example/news", startNext(DetailsActivity.class).get().getIntent().getStringExtra("url"));
        main.pause().stop().destroy();

        // The activity is destroyed and every web cookie is cleared, yet a new launch still shows
        // the user as signed in, so the login state does not rest on the web view's cookies.
        CookieManager.getInstance().removeAllCookies(null);
        MainActivity restarted = MainAccess.launch().get();
        assertEquals("Exit", text(restarted, R.id.login_button_text));
        assertTrue(SessionManager.getInstance().isLoggedIn(restarted));
    }
}
