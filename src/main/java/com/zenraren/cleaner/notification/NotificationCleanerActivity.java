package com.zenraren.cleaner.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.ui.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdUnitIds;
import unnamed.Analytics;
import unnamed.AppLogger;
import unnamed.SwipeBackActivity;

/**
 * Lists the notifications that NotificationMonitorService kept, newest first. Tapping a row opens
 * it, its delete button drops it, and "clean all" sweeps the rows out and empties the service's
 * list. Opened from the tools tab, the result screens, MainActivity_Tab and the service's summary
 * notification (extra "start" = "notification_clean").
 */
public class NotificationCleanerActivity extends SwipeBackActivity implements OnNotificationClickListener,
        OnNotificationDismissListener, OnAdClickListener, CustomItemAnimator.AnimationFinishListener {

    private RecyclerView recyclerView;
    private TextView countText;
    private TextView emptyText;
    private Button cleanButton;
    private NotificationListAdapter adapter;
    /**
     * A copy of the service's list, plus the ad row when an ad loads, so entries that the service
     * adds while this screen shows do not change the rows under the adapter. The adapter tells the
     * service of every removal.
     */
    private List<NotificationEntry> entries = new ArrayList<>();
    private NotificationEntry adEntry;
    private NativeAd nativeAd;
    /**
     * Set by "clean all". From then on the screen shows the result and is not refilled.
     */
    private boolean cleaning;
    private int cleanedCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_notification_cleaner;
    }

    @Override
    public void initViews() {
        findViewById(R.id.du).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.notification_cleaner_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), NotificationSettingsActivity.class));
            }
        });
        countText = (TextView) findViewById(R.id.notification_cleaner_count);
        emptyText = (TextView) findViewById(R.id.notification_cleaner_empty);
        cleanButton = (Button) findViewById(R.id.notification_cleaner_clean_all);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanAll();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.notification_cleaner_list);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new SlideInRightAnimator());
        adapter = new NotificationListAdapter(this, entries);
        adapter.setNotificationClickListener(this);
        adapter.setDismissListener(this);
        adapter.setAdClickListener(this);
        recyclerView.setAdapter(adapter);

        if ("notification_clean".equals(getIntent().getStringExtra("start"))) {
            Analytics.trackEvent("notification_cleaner", "notification_cleaner_open_from_bar");
        }
        loadEntries();
        loadAd();
    }

    /**
     * Fills the rows from the service's list. With no running service the list stays empty.
     */
    private void loadEntries() {
        entries.clear();
        if (adEntry != null) {
            entries.add(adEntry);
        }
        NotificationMonitorService service = NotificationMonitorService.getInstance();
        if (service != null) {
            entries.addAll(service.getNotifications());
        }
        adapter.notifyDataSetChanged();
        updateViews();
    }

    /**
     * Rows that hold a notification; the ad row is not counted.
     */
    private int getNotificationCount() {
        int count = 0;
        for (NotificationEntry entry : entries) {
            if (entry.statusBarNotification != null) {
                count++;
            }
        }
        return count;
    }

    private void updateViews() {
        int count = getNotificationCount();
        countText.setText(getResources().getQuantityString(R.plurals.notification_cleaner_count, count, count));
        emptyText.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        cleanButton.setEnabled(count > 0 && !cleaning);
    }

    /**
     * The rows slide out through CustomItemAnimator, and onFinished shows the result once the last
     * one has gone.
     */
    private void cleanAll() {
        if (cleaning || getNotificationCount() == 0) {
            return;
        }
        Analytics.trackEvent("notification_cleaner", "notification_cleaner_clean_all");
        cleaning = true;
        cleanedCount = getNotificationCount();
        cleanButton.setEnabled(false);
        recyclerView.setItemAnimator(new CustomItemAnimator(this));
        adapter.clearNotifications();
    }

    @Override
    public void onFinished() {
        countText.setText(getResources().getQuantityString(R.plurals.notification_cleaner_count, 0, 0));
        emptyText.setText(getResources().getQuantityString(R.plurals.notification_cleaner_done, cleanedCount, cleanedCount));
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemOpen(int adapterPosition) {
        if (cleaning || adapterPosition < 0 || adapterPosition >= entries.size()) {
            return;
        }
        StatusBarNotification sbn = entries.get(adapterPosition).statusBarNotification;
        if (sbn == null) {
            return;
        }
        Analytics.trackEvent("notification_cleaner", "notification_cleaner_open_item");
        openNotification(sbn);
        adapter.removeNotification(adapterPosition);
        updateViews();
    }

    /**
     * Sends the notification's own content intent, as a tap in the status bar would. Without one,
     * or when it has been cancelled, the app's launcher screen opens instead.
     */
    private void openNotification(StatusBarNotification sbn) {
        PendingIntent contentIntent = sbn.getNotification().contentIntent;
        if (contentIntent != null) {
            try {
                contentIntent.send();
                return;
            } catch (PendingIntent.CanceledException e) {
                AppLogger.logInfo("NotificationCleaner", "openNotification: canceled " + sbn.getPackageName());
            }
        }
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(sbn.getPackageName());
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(launchIntent);
            } catch (Exception e) {
                AppLogger.logInfo("NotificationCleaner", "openNotification: " + e.getMessage());
            }
        }
    }

    @Override
    public void onItemRemove(int adapterPosition) {
        if (cleaning || adapterPosition < 0 || adapterPosition >= entries.size()) {
            return;
        }
        Analytics.trackEvent("notification_cleaner", "notification_cleaner_delete_item");
        adapter.removeNotification(adapterPosition);
        updateViews();
    }

    @Override
    public void onItemClick(int adapterPosition) {
        Analytics.trackEvent("notification_cleaner", "notification_cleaner_ad_click");
    }

    /**
     * Puts a native ad at the top of the list when one loads. Without a fill the list stays as it
     * is.
     */
    private void loadAd() {
        nativeAd = new NativeAd(getApplicationContext(),
                AdUnitIds.getFacebookPlacementId(getApplicationContext(), "ad_notification_cleaner"));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (cleaning || isFinishing() || adEntry != null) {
                    return;
                }
                adEntry = new NotificationEntry();
                adEntry.ad = nativeAd;
                entries.add(0, adEntry);
                adapter.notifyItemInserted(0);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                AppLogger.logInfo("NotificationCleaner", "onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Coming back from an opened notification or the settings, the rows are read again, since
     * the service may have kept new notifications meanwhile.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!cleaning) {
            loadEntries();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreen("notification_cleaner_screen");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.releaseAd();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
