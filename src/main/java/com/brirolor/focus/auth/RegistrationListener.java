package com.brirolor.focus.auth;

/**
 * The email screen, told on any thread whether the service sent a code.
 */
public interface RegistrationListener {
    void onEmailAccepted(String email);

    void onEmailRejected(String message);
}
