/*
 * Screen where the registration code is typed or filled in. The code is submitted either by the
 * keyboard Done action or by the enter button, and both call RegistrationManager.checkCode. A code
 * can arrive as an intent extra or later through openEnterCode. Success comes through
 * finishWithSuccess in the base class, which replaces the default cancelled result with RESULT_OK.
 */
package com.brirolor.focus.activities.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.brirolor.focus.R;

public class EnterCodeActivity extends BaseToolbarActivity {

    EditText codeField;
    RelativeLayout enterButton;

    @Override
    public void openEnterCode(String code) {
        // Posted to the UI thread, so a code can be supplied from any thread; it replaces whatever
        // text is already in the field.
        runOnUiThread(new SetCodeTextRunnable(this, code));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.enter_code_activity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(getResources().getString(R.string.enter_code_activity_title));
        backButton.setText(getResources().getString(R.string.enter_code_activity_back_text));

        codeField = (EditText) findViewById(R.id.code_field);
        codeField.setOnEditorActionListener(new CodeEditorActionListener(this));

        enterButton = (RelativeLayout) findViewById(R.id.enter_button);
        // The touch listener only changes the background and returns false, so the click listener
        // also runs.
        enterButton.setOnTouchListener(new EnterButtonTouchListener(this));
        enterButton.setOnClickListener(new EnterButtonClickListener(this));

        String code = getIntent().getStringExtra("code");
        // The code extra is optional; without it the field starts with its layout default.
        if(code != null) {
            codeField.setText(code);
        }

        // Stays cancelled unless finishWithSuccess sets RESULT_OK, so only a checked code lets
        // CodeViewActivity finish.
        setResult(Activity.RESULT_CANCELED);
    }


    @Override
    public void onPause() {
        super.onPause();

        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard when leaving, so it does not stay open over the next screen.
        imm.hideSoftInputFromWindow(codeField.getWindowToken(), 0);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Focus comes first so the forced keyboard is shown for the code field.
        codeField.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(codeField, InputMethodManager.SHOW_FORCED);
    }


}
