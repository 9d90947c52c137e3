/*
 * Shows the list of apps that can be locked and drives first-time setup of the app lock. initData
 * binds views and click handlers, and initViews picks between the lock prompt view and the on/off
 * switch from stored preferences, then starts the app load whose result arrives in onLoaded.
 * Tapping the prompt checks usage access, sends the user to system settings if it is missing, then
 * opens pattern creation. onActivityResult handles both returns and, once "app_lock_state" is on,
 * calls the adapter's commitLocks and starts the lock loop. The "app_lock_state" and "is_lock"
 * preferences are shared with the password screens.
 */
package com.zenraren.cleaner.applock.module.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.applock.bean.CommLockInfo;
import com.zenraren.cleaner.applock.module.pwd.CreatePwdActivity;
import com.zenraren.cleaner.applock.module.setting.LockSettingActivity;
import com.zenraren.cleaner.applock.widget.DynamicHeadRecyclerView;
import com.zenraren.cleaner.applock.widget.LockTipDialog;
import com.zenraren.cleaner.applock.widget.LockView;
import com.zenraren.cleaner.applock.widget.SearchDialog;
import com.zenraren.cleaner.service.ControlService;
import com.zenraren.cleaner.ui.view.MyLinearLayoutManager;

import java.util.List;

import com.jaeger.library.StatusBarUtil;
import unnamed.AppInfoLoader;
import unnamed.AppLoadContract;
import unnamed.BaseActivity;
import unnamed.BlurUtils;
import unnamed.ClickThrottle;
import unnamed.LockAppAdapter;
import unnamed.PrefsStore;
import unnamed.ToastUtils;
import unnamed.Analytics;

public class ApplockMainActivity extends BaseActivity implements AppLoadContract.LoadCallback, View.OnClickListener  {
    private DynamicHeadRecyclerView lockRecyclerView;
    private LockAppAdapter lockInfoAdapter;
    private AppInfoLoader presenter;
    private LockView lockView;
    private TextView forgotPasswordText;
    private SearchDialog lockTipDialog;
    private ImageView settingsIcon;
    private LinearLayout emptyView;
    private ImageView lockSettingsIcon;
    /**
     * The two request codes tell apart the results handled in onActivityResult; they must stay
     * different, or a return from usage access settings would be treated as a return from pattern
     * creation.
     */
    private int createPwdRequestCode = 3111;
    private int usageAccessRequestCode = 1;
    private ImageView lockSwitch;

    public static boolean isShowing = false;

    /**
     * Loader callback: the layout manager and adapter are set again on every delivery, including
     * the reload after the search dialog closes, and the empty view is hidden whenever this runs,
     * even for an empty list.
     */
    @Override
    public void onLoaded( List<CommLockInfo> commLockInfoList) {
        this.lockRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        lockRecyclerView.setAdapter(this.lockInfoAdapter);
        lockInfoAdapter.setData(commLockInfoList);
        this.emptyView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ax;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Analytics.trackScreen("AppLock");

        // Tinting the status bar is wrapped so that a failure there only logs and does not stop
        // the rest of setup.
        try {
            StatusBarUtil.setColor(this,getResources().getColor(R.color.vk));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView)findViewById(R.id.dv)).setText(getResources().getString(R.string.bq));
        findViewById(R.id.du).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.emptyView = (LinearLayout)this.findViewById(R.id.ef);
        this.settingsIcon = (ImageView)this.findViewById(R.id.hb);
        this.lockSettingsIcon = (ImageView) this.findViewById(R.id.h9);
        this.forgotPasswordText = (TextView) this.findViewById(R.id.hd);
        this.lockRecyclerView = (DynamicHeadRecyclerView) this.findViewById(R.id.hf);
        LinearLayout dynamicHead = (LinearLayout)this.findViewById(R.id.e_);
        this.lockRecyclerView.setDynamicView(dynamicHead);
        this.lockRecyclerView.setHasFixedSize(true);
        this.lockView = (LockView)this.findViewById(R.id.hg);
        lockView.setImageviewEnabled(true);
        // The throttle drops rapid repeat taps, so the usage access check and any dialog or
        // activity it opens is not started twice.
        lockView.setShrinkOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isCalledTooFrequently())
                    checkUsageAccess();
            }
        });
        this.lockSettingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ApplockMainActivity.this, LockSettingActivity.class);
                ApplockMainActivity.this.startActivity(intent);
            }
        });
        // initViews reads lockSwitch and lockView, so these lookups must have run before it.
        this.lockSwitch = (ImageView)findViewById(R.id.e3);

    }

    @Override
    protected void initViews() {
        // "is_lock" defaults to true, so with nothing stored the lock prompt shows and the switch
        // is hidden. CreatePwdActivity writes false once setup completes, after which the switch
        // shows instead.
        if(PrefsStore.getInstance().getBooleanWithDefault("is_lock",true)){
            lockView.setVisibility(View.VISIBLE);
            lockSwitch.setVisibility(View.GONE);
        }else {
            lockView.setVisibility(View.GONE);
            lockSwitch.setVisibility(View.VISIBLE);
        }
        boolean appLockState = PrefsStore.getInstance().getBoolean("app_lock_state");
        lockSwitch.setSelected(appLockState);
        lockSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored flag, not the view's selected state, decides the toggle. For example,
                // stored false is written as true, the switch is selected and the lock loop
                // starts; stored true does the reverse.
                boolean b = PrefsStore.getInstance().getBoolean("app_lock_state");
                PrefsStore.getInstance().putBoolean("app_lock_state",!b);
                if(!b){
                    lockSwitch.setSelected(true);
                    ControlService.startLockLoop();
                }else {
                    lockSwitch.setSelected(false);
                    ControlService.stopLockLoop();
                }
            }
        });


        // The adapter must exist before loadApps, because onLoaded hands it to the list; this
        // activity is passed as the loader's callback.
        this.lockInfoAdapter = new LockAppAdapter(this);
        this.presenter = new AppInfoLoader(this, this);
        this.presenter.loadApps(this);
        // initListeners attaches a dismiss listener to this dialog, so it has to be created first.
        this.lockTipDialog = new SearchDialog(this);
    }

    @Override
    protected void initListeners() {
       this.settingsIcon.setOnClickListener(this);
        this.forgotPasswordText.setOnClickListener(this);
        lockTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The app list is fetched again each time the dialog closes.
                ApplockMainActivity.this.presenter.loadApps(ApplockMainActivity.this);
            }
        });
    }

    /**
     * With access already granted, this goes straight to pattern creation. Otherwise, it shows a
     * tip dialog whose confirm button opens the system Usage Access screen for a result.
     */
    private void checkUsageAccess() {
        boolean enabled = BlurUtils.hasUsageAccess(this);

        if (!enabled) {
            LockTipDialog lockTipDialog = new LockTipDialog(this);
            lockTipDialog.show();
            lockTipDialog.setCallback(new LockTipDialog.Callback() {
                @Override
                public void onConfirm() {
                    // startActivityForResult throws when no activity handles the settings action;
                    // the user then gets a toast instead of a crash.
                    try {
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        startActivityForResult(intent, usageAccessRequestCode);
                    } catch (Exception e) {
                        ToastUtils.show(getResources().getString(R.string.c6));
                    }
                }
            });
        } else {
            openCreatePassword();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted; access is queried again. If it is still missing, a toast is
        // shown and this screen closes.
        if (requestCode == usageAccessRequestCode) {
            boolean enabled = BlurUtils.hasUsageAccess(this);
            if (enabled) {
                openCreatePassword();
            } else {
                ToastUtils.show(getResources().getString(R.string.c6));
                finish();
            }
        } else if (requestCode == createPwdRequestCode) {
            // Only when CreatePwdActivity reached its final step is the flag true. Backing out of
            // pattern creation leaves the prompt view in place and starts nothing.
            boolean b = PrefsStore.getInstance().getBoolean("app_lock_state");
            if(b){
                this.lockView.setVisibility(View.GONE);
                this.lockSwitch.setSelected(true);
                this.lockSwitch.setVisibility(View.VISIBLE);
                lockInfoAdapter.commitLocks();
                ControlService.startLockLoop();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // R.id.hb opens lock settings and R.id.hd shows the search dialog; both are bound to this
        // listener in initListeners.
        switch (v.getId()) {
            case R.id.hb:
                Intent intent = new Intent(this, LockSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.hd:
                lockTipDialog.show();
                break;
        }
    }

    private void openCreatePassword() {
        Intent intent = new Intent(this, CreatePwdActivity.class);
        startActivityForResult(intent, createPwdRequestCode);
    }

}
