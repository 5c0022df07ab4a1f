package com.brirolor.focus.session;

/**
 * The screen in front, which sets itself on each resume. SessionManager and RegistrationManager
 * call it from any thread.
 */
public interface SessionListener {
    void showToastAsync(String text);

    /**
     * Shows the enter-code screen with the code filled in.
     */
    void openEnterCode(String code);

    /**
     * The session changed between signed in and signed out.
     */
    void onLoginStateChanged();

    /**
     * The code was accepted. Only the sign-in screens have something to finish.
     */
    default void finishWithSuccess() {
    }
}
