/*
 * Keeps the switch image's selected state in step with the stored "app_lock_state" flag, and
 * starts or stops the lock loop in ControlService to match. initViews and initListeners use the
 * views that initData looks up, so they depend on it running first. Switching on with no stored
 * "applock_ped" pattern opens CreatePwdActivity instead of flipping the flag. onResume then reads
 * the flag again when the screen returns.
 */
package com.zenraren.cleaner.applock.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.applock.module.lock.GestureCreateActivity;
import com.zenraren.cleaner.applock.module.pwd.CreatePwdActivity;
import com.zenraren.cleaner.service.ControlService;

import unnamed.Analytics;
import unnamed.BaseActivity;
import unnamed.PrefsStore;

/**
 * App-lock settings: the lock on or off ("app_lock_state", which starts or stops the lock loop)
 * and changing the pattern.
 */
public class LockSettingActivity extends BaseActivity implements View.OnClickListener {
    private View switchRow;
    private ImageView lockSwitch;
    private View changePatternRow;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lock_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Analytics.trackScreen("LockSetting");
        ((TextView) findViewById(R.id.dv)).setText(getResources().getString(R.string.applock_settings));
        switchRow = findViewById(R.id.lock_setting_switch_row);
        lockSwitch = (ImageView) findViewById(R.id.lock_setting_switch);
        changePatternRow = findViewById(R.id.lock_setting_change_pattern);
    }

    @Override
    protected void initViews() {
        // The switch shows the stored state; nothing is written here.
        lockSwitch.setSelected(PrefsStore.getInstance().getBoolean("app_lock_state"));
    }

    @Override
    protected void initListeners() {
        // The du view closes the screen (see onClick).
        findViewById(R.id.du).setOnClickListener(this);
        switchRow.setOnClickListener(this);
        changePatternRow.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting up a pattern from here turns the lock on when it completes; the loop follows.
        boolean on = PrefsStore.getInstance().getBoolean("app_lock_state");
        lockSwitch.setSelected(on);
        // onResume only ever starts the loop; switching off is handled entirely in onClick.
        if (on) {
            ControlService.startLockLoop();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.du) {
            finish();
        } else if (id == R.id.lock_setting_switch_row) {
            boolean on = PrefsStore.getInstance().getBoolean("app_lock_state");
            // The pattern check applies only when switching on; an empty or missing pattern string
            // counts as none.
            if (!on && TextUtils.isEmpty(PrefsStore.getInstance().getString("applock_ped", ""))) {
                // No pattern yet: the setup stores one and switches the lock on.
                startActivity(new Intent(this, CreatePwdActivity.class));
                return;
            }
            // The flag is written first, so a later onResume reads the new state; the image and
            // the loop follow the same new value.
            PrefsStore.getInstance().putBoolean("app_lock_state", !on);
            lockSwitch.setSelected(!on);
            // Here !on is the new state: true means the lock was just switched on.
            if (!on) {
                ControlService.startLockLoop();
            } else {
                ControlService.stopLockLoop();
            }
        } else if (id == R.id.lock_setting_change_pattern) {
            startActivity(new Intent(this, GestureCreateActivity.class));
        }
    }
}
