/*
 * Screen holding a single smart locker switch. Each change stores the new on/off value through
 * PrefsHelper and logs a matching open or close event to both Facebook logging and analytics. A
 * back view closes the screen, and each resume reports the screen name.
 */
package com.zenraren.cleaner.ui.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.ui.activity.BaseActivity;
import com.zenraren.cleaner.widget.Preference;

import unnamed.Analytics;
import unnamed.FacebookLogger;
import unnamed.PrefsHelper;

public class SmartLockerSettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. Any exception from
     * startActivity is swallowed, so a failed launch does nothing visible.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, SmartLockerSettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){

        }
    }

    private Preference lockerPreference;

    @Override
    public int getLayoutId() {
        return R.layout.b5;
    }

    @Override
    public void initViews() {
        findViewById(R.id.du).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lockerPreference = (Preference) findViewById(R.id.ij);
        // Nothing here sets the switch's starting checked state, and the listener fires only on
        // user changes after this point.
        lockerPreference.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The value is saved before the analytics calls, so it is stored even if logging
                // fails later.
                PrefsHelper.setSimpleLockerOpen(getApplicationContext(), checked);
                if (!checked) {
                    FacebookLogger.INSTANCE.logEvent("locker_close");
                    Analytics.trackEvent("locker_category", "locker_close");
                } else {
                    FacebookLogger.INSTANCE.logEvent("locker_open");
                    Analytics.trackEvent("locker_category", "locker_open");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // R.id.ph is never given this listener in initViews, so as written onClick has no
            // registered source.
            case R.id.ph:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreen("SmartLockerSettingsActivity");
    }
}
