/*
 * First registration screen: the user types an email, it is checked locally, and then
 * RegistrationManager.requestCode is called. The manager reports back through onEmailAccepted or
 * onEmailRejected, and each posts a runnable to the UI thread. Acceptance opens CodeViewActivity.
 * A RESULT_OK coming back from it finishes this screen too.
 */
package com.brirolor.focus.activities.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.brirolor.focus.R;
import com.brirolor.focus.auth.RegistrationListener;
import com.brirolor.focus.auth.RegistrationManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailActivity extends BaseToolbarActivity implements RegistrationListener {
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^(.+)@(.+)\\.(.+)$", Pattern.CASE_INSENSITIVE);
    private EditText emailField;
    /**
     * Package-private so EmailEditorActionListener and the runnables can show and hide it.
     */
    ProgressBar progressBar;


    @Override
    protected int getLayoutId() {
        return R.layout.email_activity;
    }


    final boolean isValidEmail(String email) {
        Matcher matcher = EMAIL_PATTERN.matcher(email);
        return matcher.matches();
    }


    final void showInvalidEmailError() {
        showToast(getResources().getString(R.string.wrong_email_address));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(getResources().getString(R.string.email_activity_title));
        backButton.setText(getResources().getString(R.string.email_activity_back_text));

        emailField = (EditText) findViewById(R.id.email_field);
        emailField.setOnEditorActionListener(new EmailEditorActionListener(this));

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        String savedEmail = RegistrationManager.getInstance().getSavedEmail(this.getApplicationContext());
        // Prefills only a non-empty saved email; otherwise the field keeps whatever the layout
        // gives it.
        if(savedEmail != null && !savedEmail.isEmpty()) {
            emailField.setText(savedEmail);
        }
    }


    @Override
    public void onEmailAccepted(String email) {
        // Callbacks may arrive off the main thread, so the UI work is posted.
        runOnUiThread(new NavigateToCodeRunnable(this, email));
    }


    @Override
    public void onEmailRejected(String message) {
        runOnUiThread(new ShowEmailErrorRunnable(this, message));
    }


    @Override
    public void onPause() {
        super.onPause();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Hidden on each resume, so returning from CodeViewActivity does not leave the spinner
        // from the last request showing.
        progressBar.setVisibility(View.INVISIBLE);

        emailField.requestFocus();
        // Registers on every resume, so this screen receives the callbacks again after another
        // screen has been in front.
        RegistrationManager.getInstance().setListener(this);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first, so the forced keyboard opens for the email field.
        imm.showSoftInput(emailField, InputMethodManager.SHOW_FORCED);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            // RESULT_OK from CodeViewActivity ends the whole flow here as well.
            finish();
        }
    }


}
