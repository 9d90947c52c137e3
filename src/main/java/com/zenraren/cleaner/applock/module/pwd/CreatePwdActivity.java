/*
 * Lets the user draw a new unlock pattern twice, then asks for a recovery email, and on submission
 * marks the app lock as on. Patterns shorter than four cells are rejected. The first valid pattern
 * is encoded into firstPattern, and a matching second one is stored under "applock_ped" before the
 * email view replaces the pattern view. The email goes to "applock_email". Then completeSetup sets
 * "app_lock_state" true and "is_lock" false and finishes, which the calling screen reads in its
 * result handler. Each detected pattern schedules clearPatternTask to wipe the grid after 500 ms.
 */
package com.zenraren.cleaner.applock.module.pwd;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.applock.view.PatternCodec;
import com.zenraren.cleaner.applock.view.PatternView;

import java.util.List;

import unnamed.PrefsStore2;
import unnamed.BaseActivity;
import unnamed.BlurUtils;
import unnamed.PrefsStore;

public class CreatePwdActivity extends BaseActivity {


    private PatternView patternView;
    private TextView submitEmailButton;
    /**
     * True means the next valid pattern is the first entry; false means it is the confirmation.
     */
    private boolean isFirstInput = true;
    private String firstPattern;
    private TextView tipText;
    private LinearLayout emailLayout;
    private LinearLayout patternLayout;
    private LinearLayout rootLayout;
    private EditText emailEditText;

    @Override
    public int getLayoutId() {
        return R.layout.ai;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        this.tipText = (TextView)this.findViewById(R.id.fr);
        this.rootLayout = (LinearLayout)this.findViewById(R.id.dx);
        this.emailLayout = (LinearLayout)this.findViewById(R.id.dy);
        this.patternLayout = (LinearLayout)this.findViewById(R.id.fq);
        this.emailEditText = (EditText) this.findViewById(R.id.dz);
        this.patternView = (PatternView)this.findViewById(R.id.fs);
        this.submitEmailButton = (TextView) this.findViewById(R.id.e0);
        this.submitEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty only rejects zero-length text, so an email of spaces is
                // accepted and stored.
                if(TextUtils.isEmpty(emailEditText.getText().toString())){
                    Toast.makeText(CreatePwdActivity.this, CreatePwdActivity.this.getResources().getString(R.string.by), Toast.LENGTH_LONG).show();
                }else {
                    PrefsStore2.getInstance(CreatePwdActivity.this).putString("applock_email", emailEditText.getText().toString());
                    completeSetup();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        this.setupPatternListener();
        final Drawable background = getResources().getDrawable(R.drawable.ig);
        rootLayout.setBackgroundDrawable(background);

       // The pre-draw callback runs once the layout has its size, so the background can be blurred
       // to fit. It removes itself on the first call so the blur is computed only once, and
       // returning true lets that frame draw.
       rootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
           @Override
           public boolean onPreDraw() {
               CreatePwdActivity.this.rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
               CreatePwdActivity.this.rootLayout.buildDrawingCache();
               Bitmap srcBitmap = BlurUtils.drawableToBitmap(background, CreatePwdActivity.this.rootLayout);
               Bitmap bitmap = BlurUtils.blur(srcBitmap);
               BlurUtils.setBlurredBackground(CreatePwdActivity.this,bitmap,CreatePwdActivity.this.rootLayout);
               return true;
           }
       });
    }

    @Override
    protected void initListeners() {
    }

    private void setupPatternListener() {
        patternView.setOnPatternListener(new PatternView.PatternListener() {
            @Override
            public void onPatternStart() {
                // A new stroke cancels any pending clear, so a grid wipe scheduled by the previous
                // pattern cannot erase the stroke mid-draw. It also resets a Wrong display back to
                // normal.
                patternView.removeCallbacks(clearPatternTask);
                patternView.setDisplayMode(PatternView.DisplayMode.Correct);
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<PatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<PatternView.Cell> pattern) {
                Log.d("CreatePwdActivity", "onPatternDetected:  " + pattern.size());
                // A 3-cell pattern, for example, shows the Wrong mode and a tip; isFirstInput is
                // untouched, so the user repeats the same step.
                if (pattern.size() < 4) {
                    patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                    tipText.setText(CreatePwdActivity.this.getResources().getString(R.string.c_));
                } else if (isFirstInput) {
                    firstPattern = PatternCodec.encode(pattern);
                    isFirstInput = false;
                    tipText.setText(CreatePwdActivity.this.getResources().getString(R.string.bu));
                } else {
                    // Both patterns are compared by their encoded strings.
                    boolean equalToFirst = PatternCodec.encode(pattern).equals(firstPattern);
                    if (equalToFirst) {
                        isFirstInput = false;
                        PrefsStore2.getInstance(CreatePwdActivity.this).putString("applock_ped", PatternCodec.encode(pattern));
                        showEmailInput();
                    } else {
                        // On a mismatch the first pattern is discarded and the flow returns to the
                        // first step, so both patterns must be drawn again.
                        firstPattern = "";
                        isFirstInput = true;
                        tipText.setText(CreatePwdActivity.this.getResources().getString(R.string.c7));
                    }
                }
                // Every outcome schedules the clear. Removing first keeps at most one pending
                // clear.
                patternView.removeCallbacks(clearPatternTask);
                patternView.postDelayed(clearPatternTask, 500);
            }
        });
    }

    private final Runnable clearPatternTask = new Runnable() {
        public void run() {
            patternView.clearPattern();
        }
    };

    public void clearPattern() {
        this.patternView.clearPattern();
    }

    public void showEmailInput() {
        patternLayout.setVisibility(View.GONE);
        emailLayout.setVisibility(View.VISIBLE);
        emailEditText.setFocusable(true);
        InputMethodManager imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED raises the keyboard for the email field without waiting for the user to tap
        // it.
        imm.toggleSoftInput(0,InputMethodManager.SHOW_FORCED);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    public void completeSetup() {
        clearPattern();
        savePasswordAndFinish();
    }

    /**
     * These are the flags ApplockMainActivity reads on return. The pattern was already saved when
     * confirmed, so leaving at the email step keeps the new pattern but does not turn the lock on.
     */
    private void savePasswordAndFinish(){
        PrefsStore.getInstance().putBoolean("app_lock_state",true);
        PrefsStore.getInstance().putBoolean("is_lock",false);
        finish();
    }

}
