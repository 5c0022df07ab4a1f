/*
 * Screen shown after an email is accepted. It shows that email in upper case and offers to call or
 * email support. It opens EnterCodeActivity, and a successful result passes on to EmailActivity.
 */
package com.brirolor.focus.activities.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirolor.focus.R;

public class CodeViewActivity extends BaseToolbarActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.code_view_activity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView.setText(getResources().getString(R.string.code_view_activity_title));
        backButton.setText(getResources().getString(R.string.code_view_activity_back_text));

        // The extra must be present: NavigateToCodeRunnable always puts it, and a null here would
        // fail on toUpperCase.
        String email = getIntent().getStringExtra("email");
        ((TextView) findViewById(R.id.email)).setText(email.toUpperCase());

        ((TextView) findViewById(R.id.phone)).setOnClickListener(new CallSupportClickListener(this));

        ((TextView) findViewById(R.id.write)).setOnClickListener(new EmailSupportClickListener(this));

        // Defaults to cancelled, so backing out reports failure; onActivityResult replaces this
        // with RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
    }


    public void onClick(View view) {
        // Request code 1; onActivityResult does not check it.
        startActivityForResult(new Intent(this, EnterCodeActivity.class), 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is passed on. Finishing with OK here in turn makes EmailActivity finish.
        if(resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }


}
