/*
 * Settings screen with a notification on/off switch and rows that open the ignore list, the smart
 * locker settings and the About page. The switch state lives in the "notification" setting, which
 * defaults to true, and the toggle's background drawable mirrors it. The smart locker row stays in
 * whatever visibility the layout gives it until six hours after the stored installation time. Each
 * resume reports the screen to analytics.
 */
package com.zenraren.cleaner.ui.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crash.FirebaseCrash;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.notification_new.NotificationHelper;
import com.zenraren.cleaner.ui.activity.BaseActivity;
import com.zenraren.cleaner.ui.activity.IgnoreListActivity;
import com.zenraren.cleaner.widget.Preference;

import unnamed.Analytics;
import unnamed.PrefsStore2;
import unnamed.SettingsHelper;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    private ImageView notificationToggle;
    private Preference smartLockerPreference;
    private Preference aboutPreference;
    private Preference ignoreListPreference;

    @Override
    public int getLayoutId() {
        return R.layout.b3;
    }

    @Override
    public void initViews() {
        notificationToggle = (ImageView) findViewById(R.id.id);
        // A missing "notification" setting counts as on, so a fresh install shows the "on"
        // drawable.
        if (SettingsHelper.getBooleanSetting(this, "notification", true)) {
            notificationToggle
                    .setBackground(getResources().getDrawable(R.drawable.jv));
        } else {
            notificationToggle
                    .setBackground(getResources().getDrawable(R.drawable.ju));
        }

        notificationToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the stored setting rather than the drawable, so the toggle flips
                // relative to what is saved even if the view and the preference differ.
                if (SettingsHelper.getBooleanSetting(SettingsActivity.this, "notification", true)) {
                    SettingsHelper.putBooleanSetting(SettingsActivity.this, "notification", false);
                    notificationToggle.setBackground(getResources().getDrawable(R.drawable.ju));
                    // close notification ui
                    NotificationHelper.cancelNotification(SettingsActivity.this, 3154);
                } else {
                    SettingsHelper.putBooleanSetting(SettingsActivity.this, "notification", true);
                    notificationToggle.setBackground(getResources().getDrawable(R.drawable.jv));
                    // The setting and drawable are already switched on before this call, so if
                    // showNotification throws, the switch stays on and only a crash log line
                    // records the failure.
                    try {
                        NotificationHelper.showNotification(SettingsActivity.this);
                    } catch (Exception e) {
                        FirebaseCrash.log("SettingsActivity 66 line");
                    }
                }
            }
        });

        // The back view closes the screen directly instead of going through the shared onClick.
        findViewById(R.id.du).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        aboutPreference = (Preference) findViewById(R.id.ib);
        ignoreListPreference = (Preference) findViewById(R.id.i_);
        smartLockerPreference = (Preference) findViewById(R.id.ia);

        // A missing installation_time reads as 0, which is far in the past, so the smart locker
        // row is shown at once in that case.
        long installationTime = PrefsStore2.getInstance(this)
                .getLong("installation_time", 0L);
        // 6 * 60 * 60 * 1000 is 21,600,000 ms, six hours. For example, with installation at time
        // T, the row appears only when now is later than T + 21,600,000. The row is never hidden
        // here; it stays as the layout declares otherwise.
        if ((installationTime + 6 * 60 * 60 * 1000) < System.currentTimeMillis()) {
            smartLockerPreference.setVisibility(View.VISIBLE);
        }

        aboutPreference.setOnClickListener(this);
        ignoreListPreference.setOnClickListener(this);
        smartLockerPreference.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three preference rows share this listener and are told apart by view id. Each one
        // opens its own activity and leaves this screen on the back stack.
        switch (v.getId()) {
            case R.id.i_:
                IgnoreListActivity.start(this);
                break;
            case R.id.ia:
                SmartLockerSettingsActivity.start(this);
                break;
            case R.id.ib:
                AboutActivity.start(this);
                break;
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
        Analytics.trackScreen("SettingsActivity");
    }
}
