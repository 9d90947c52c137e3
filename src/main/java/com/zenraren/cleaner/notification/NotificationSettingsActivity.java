/*
 * Settings screen for the notification cleaner: an on/off switch kept in preferences and a list of
 * apps from LauncherAppUtils with ignored ones at the end. initViews binds the views, wires the
 * switch, starts a spinning loading view and runs loadData on a worker thread. loadData posts the
 * sorted list to a main-thread handler, which copies it into apps, the list the adapter was given,
 * then hides the spinner and shows the list. Turning the switch off also empties a running
 * NotificationMonitorService.
 */
package com.zenraren.cleaner.notification;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.cpu.DividerDecoration;
import com.zenraren.cleaner.ui.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.Analytics;
import unnamed.AppLogger;
import unnamed.PrefsStore2;
import unnamed.SwipeBackActivity;

public class NotificationSettingsActivity extends SwipeBackActivity {
    private RecyclerView recyclerView;
    private AppListAdapter adapter;
    private SwitchCompat switchView;
    private FrameLayout placeholderLayout;
    private TextView statusText;
    private View loadingView;
    private ObjectAnimator loadingAnimator;
    /**
     * Also held by the adapter; only the handler changes it, on the main thread.
     */
    private List<AppNotification> apps = new ArrayList<>();
    private static final int MSG_ON_FINISHED = 0X01;
    /**
     * Created on the main thread during construction, so its callback runs there and may touch
     * views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ON_FINISHED:
                    try {
                        AppLogger.logInfo("NotificationSActivity", "handleMessage: id" + Thread.currentThread().getId());
                        loadingView.setVisibility(View.GONE);
                        apps.clear();
                        // Refills in place rather than swapping the list, since the adapter keeps
                        // this same reference.
                        apps.addAll((List<AppNotification>) msg.obj);
                        adapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        if (null != loadingAnimator && loadingAnimator.isRunning()) {
                            loadingAnimator.end();
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Binds views and the adapter, and sets the switch, placeholder and status text from the
     * stored setting (default on); the list stays invisible until data arrives. It must run before
     * the switch listener and startLoadingAnimation, which use the views it finds.
     */
    private void onFinished() {
        recyclerView = (RecyclerView) findViewById(R.id.i7);
        switchView = (SwitchCompat) findViewById(R.id.i6);
        statusText = (TextView) findViewById(R.id.i4);
        placeholderLayout = (FrameLayout) findViewById(R.id.i8);
        loadingView = findViewById(R.id.i9);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getApplicationContext()));
        adapter = new AppListAdapter(this, apps);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerDecoration(getResources(), R.color.u4,
                R.dimen.g8, 1));

        PrefsStore2 store = PrefsStore2.getInstance(getApplicationContext());
        boolean hasOpenNotificationCleaner = store.getBooleanWithDefault("notification_cleaner_switch_key", true);
        switchView.setChecked(hasOpenNotificationCleaner);
        placeholderLayout.setVisibility(hasOpenNotificationCleaner ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        if (hasOpenNotificationCleaner) {
            statusText.setText(R.string.f8);
        } else {
            statusText.setText(R.string.f7);
        }
    }

    /**
     * Runs on a worker thread. It builds and sorts the list, and leaves filling apps, which the
     * adapter already holds, and all view work to the handler.
     */
    private void loadData() {
        HashSet<AppNotification> launcherSet;

        launcherSet = LauncherAppUtils.getLauncherApps(getApplicationContext());
        IgnoreManager ignoreManager = IgnoreManager.getInstance(getApplicationContext());
        final Set<String> ignored;
        ignored = ignoreManager.getIgnoredPackages();
        List<AppNotification> loaded = new ArrayList<>(launcherSet);
        // Ignored apps sort after the rest: compare(ignored, other) = 1 puts the other first.
        // Collections.sort is stable, so within each group the order of the copied set is kept.
        Collections.sort(loaded, new Comparator<AppNotification>() {
            @Override
            public int compare(AppNotification lhs, AppNotification rhs) {
                return compareApps(lhs, rhs);
            }

            private int compareApps(AppNotification lhs, AppNotification rhs) {
                if (lhs != null && rhs != null) {
                    if (lhs == rhs) {
                        return 0;
                    } else {
                        try {
                            if (ignored.contains(lhs.packageName)) {
                                // Marking happens as a side effect of comparing. AppListAdapter
                                // then keeps the flag in step with the row's switch.
                                lhs.ignored = true;
                            }
                            if (ignored.contains(rhs.packageName)) {
                                rhs.ignored = true;
                            }
                            return lhs.ignored != rhs.ignored ? (lhs.ignored ? 1 : -1) : 0;
                        } catch (Exception e) {
                            return 0;
                        }
                    }
                } else {
                    return 1;
                }
            }
        });
        AppLogger.logInfo("NotificationSActivity", "initData: id" + Thread.currentThread().getId());
        // Hands the list to the main thread; onDestroy drops any such message still queued.
        handler.obtainMessage(MSG_ON_FINISHED, loaded).sendToTarget();
    }

    /**
     * One turn per second at constant speed, repeated until the handler or onDestroy ends it.
     */
    private void startLoadingAnimation() {
        loadingAnimator = ObjectAnimator.ofPropertyValuesHolder(loadingView,
                PropertyValuesHolder.ofFloat(View.ROTATION, 0, 360));
        loadingAnimator.setDuration(1000);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.setRepeatMode(ObjectAnimator.RESTART);
        loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        loadingAnimator.start();
    }


    @Override
    public int getLayoutId() {
        return R.layout.b2;
    }

    @Override
    public void initViews() {
        onFinished();
        findViewById(R.id.du).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Flips the stored value itself instead of reading isChecked, and
        // hasOpenNotificationCleaner is the value before the flip. With stored true it becomes
        // false, the placeholder shows, the f7 text is set and the service's captured list is
        // cleared.
        switchView.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Analytics.trackEvent("notification_cleaner_settings", "notification_cleaner_settings_switch");
                PrefsStore2 store = PrefsStore2.getInstance(getApplicationContext());
                boolean hasOpenNotificationCleaner = store.getBooleanWithDefault("notification_cleaner_switch_key", true);
                store.putBoolean("notification_cleaner_switch_key", !hasOpenNotificationCleaner);

                switchView.setChecked(isChecked);
                placeholderLayout.setVisibility(hasOpenNotificationCleaner ? View.VISIBLE : View.GONE);
                if (!hasOpenNotificationCleaner) {
                    statusText.setText(R.string.f8);
                } else {
                    statusText.setText(R.string.f7);
                }
                NotificationMonitorService instance = NotificationMonitorService.getInstance();
                if (null != instance && hasOpenNotificationCleaner) {
                    instance.clearAll();
                }
            }
        });
        startLoadingAnimation();

        // Loading runs off the main thread; only the handler touches views afterwards.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != loadingAnimator && loadingAnimator.isRunning()) {
            loadingAnimator.end();
        }
        // Drops a pending result so the handler cannot touch the views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Refreshes rows when the screen comes back; a failure here is only logged.
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            FirebaseCrash.log("NotificationSettingsActivity 233lines ");
        }
    }
}
