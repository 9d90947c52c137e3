/*
 * Checks the recovery email before letting the user set a new pattern. The entered text is
 * compared with the "applock_email" value written by CreatePwdActivity. A match opens
 * CreatePwdActivity and closes this screen with a fade; a mismatch shows a toast and increments
 * failCount. onResume puts a blurred copy of the background drawable behind the layout, the same
 * way the pattern screen does.
 */
package com.zenraren.cleaner.applock.module.pwd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraren.cleaner.R;

import unnamed.PrefsStore2;
import unnamed.BlurUtils;

public class ForgotPasswordActivity extends Activity {


    private LinearLayout rootLayout;
    private LinearLayout emailLayout;
    private LinearLayout patternLayout;
    private EditText emailEditText;
    private TextView submitButton;
    /**
     * Counts mismatched submissions since the views were set up; initViews resets it to zero.
     */
    private int failCount = 0;

    private void initViews() {
        this.failCount = 0;
        this.rootLayout = (LinearLayout)this.findViewById(R.id.dx);
        this.emailLayout = (LinearLayout)this.findViewById(R.id.dy);
        this.patternLayout = (LinearLayout)this.findViewById(R.id.fq);
        this.emailEditText = (EditText) this.findViewById(R.id.dz);
        this.submitButton = (TextView) this.findViewById(R.id.e0);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(emailEditText.getText().toString())){
                    Toast.makeText(ForgotPasswordActivity.this, ForgotPasswordActivity.this.getResources().getString(R.string.by), Toast.LENGTH_LONG).show();
                }else {
                    // With no stored email the default is an empty string. Empty input is already
                    // rejected above, so in that case no submission can match.
                    String applock_email = PrefsStore2.getInstance(ForgotPasswordActivity.this).getString("applock_email", "");
                    // equals is exact and case-sensitive; an address differing only in letter case
                    // counts as a failure.
                    if(emailEditText.getText().toString().equals(applock_email)){
                        goToCreatePassword();
                    }else {
                        failCount ++;
                        Toast.makeText(ForgotPasswordActivity.this, ForgotPasswordActivity.this.getResources().getString(R.string.applock_email_wrong), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    public void goToCreatePassword() {
        Intent intent = new Intent(ForgotPasswordActivity.this, CreatePwdActivity.class);
        startActivity(intent);
        // Finishing here keeps this screen out of the back stack behind pattern creation. The
        // transition call follows startActivity and finish so the fade applies to that switch.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its lookups and click binding need
        // these views.
        this.setContentView(R.layout.a3);
        this.initViews();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        final Drawable background = getResources().getDrawable(R.drawable.ig);
        this.rootLayout.setBackgroundDrawable(background);
        // A fresh listener is added on every resume. It removes itself on the first pre-draw, so
        // each resume blurs the background exactly once.
        this.rootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ForgotPasswordActivity.this.rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                ForgotPasswordActivity.this.rootLayout.buildDrawingCache();
                Bitmap srcBitmap = BlurUtils.drawableToBitmap(background, ForgotPasswordActivity.this.rootLayout);
                Bitmap bitmap = BlurUtils.blur(srcBitmap);
               BlurUtils.setBlurredBackground(ForgotPasswordActivity.this,bitmap,ForgotPasswordActivity.this.rootLayout);
                return true;
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Any exception from saving instance state is swallowed, so a failure there does not crash
        // the screen; whatever was not saved is simply lost.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception ex) {}
    }
}
