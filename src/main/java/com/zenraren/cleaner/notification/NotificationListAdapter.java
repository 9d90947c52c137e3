/*
 * Backs a swipeable list that mixes notification rows and native ad rows, all taken from one list
 * of NotificationEntry; an entry that carries an ad becomes an ad row. onCreateContentView
 * inflates the layout for a row type, and onCompatCreateViewHolder wraps that view in the matching
 * holder. onBindViewHolder fills notification rows from the entry's StatusBarNotification and ad
 * rows from its NativeAd. Clicks leave through three listener interfaces, each called with a row
 * position. Removals change the adapter list first and are then mirrored into the list that
 * NotificationMonitorService keeps.
 */
package com.zenraren.cleaner.notification;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.firebase.crash.FirebaseCrash;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.widget.FlickerButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AppLogger;

public class NotificationListAdapter extends com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter<RecyclerView.ViewHolder> {

  private Context context;
  /**
   * Shared by reference with the caller; clearNotifications and removeNotification change it in
   * place.
   */
  private List<NotificationEntry> notifications;
  private OnNotificationClickListener notificationClickListener;
  private OnAdClickListener adClickListener;
  private OnNotificationDismissListener dismissListener;
  /**
   * The ad holder bound most recently, kept only so that releaseAd can stop its button's flicker.
   */
  private AdViewHolder adHolder;
  /**
   * Position of the most recent ad row seen by getItemViewType. It is -1 until an ad row is seen
   * or a value is set from outside.
   */
  private int selectedPosition = -1;

  public NotificationListAdapter(Context context, List<NotificationEntry> notifications) {
    this.context = context;
    this.notifications = notifications;
  }

  /**
   * Returns the app's icon, or null when the package is not installed; a null drawable leaves the
   * ImageView empty.
   */
  private Drawable loadIcon2(String packageName) {
    final PackageManager pm = context.getPackageManager();
    Drawable icon = null;
    try {
      ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
      icon = appInfo.loadIcon(pm);
    } catch (PackageManager.NameNotFoundException el) {
      icon = null;
    }
    return icon;
  }

  /**
   * Returns the app's display label, or null when the package name is null or unknown.
   */
  private String loadAppLabel(String packageName) {
    if (packageName == null) {
      return null;
    }
    final PackageManager pm = context.getPackageManager();
    String label = null;
    try {
      ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
      label = ai.loadLabel(pm).toString();
    } catch (PackageManager.NameNotFoundException e) {
      label = null;
    }
    return label;
  }

  @Override public int getItemCount() {
    return notifications != null ? notifications.size() : 0;
  }

  @Override public int getItemViewType(int position) {
    // Each call for an ad row also records its position in selectedPosition. This includes the
    // calls made from onBindViewHolder, so the field follows the ad row that was queried last.
    if (notifications.get(position).ad != null) {
      selectedPosition = position;
      return 1;
    }
    return 0;
  }

  /**
   * Returns null for any type other than 0 or 1. getItemViewType(int) only ever produces those two.
   */
  @Override public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
    RecyclerView.ViewHolder viewHolder = null;
    switch (viewType) {
      case 0:
        viewHolder = new NotificationViewHolder(realContentView);
        break;
      case 1:
        viewHolder = new AdViewHolder(realContentView);
        break;
    }
    return viewHolder;
  }

  /**
   * Formats an epoch-millisecond time as 24-hour hours and minutes in the default time zone and
   * drops the date. For example, a post time of half past two in the afternoon gives 14:30.
   */
  public String formatTime(long value) {
    Date date = new Date(value);
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    String formattedDate = sdf.format(date);
    return formattedDate;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    switch (getItemViewType(position)) {
      case 0:
        // A notification row whose entry has no StatusBarNotification keeps whatever the recycled
        // holder showed last.
        if (notifications.get(position).statusBarNotification != null) {
          try {
            NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
            // The position is also stored as the row's tag. The holder falls back to it when getAdapterPosition()
            // returns -1.
            notificationViewHolder.itemView.setTag(position);
            notificationViewHolder.clickListener = notificationClickListener;
            notificationViewHolder.dismissListener = dismissListener;
            // These are the standard title and text extras of a Notification; either one may be
            // absent, which gives null.
            CharSequence titleSeq = notifications.get(position).statusBarNotification.getNotification().extras.getCharSequence("android.title");
            CharSequence contentSeq = notifications.get(position).statusBarNotification.getNotification().extras.getCharSequence("android.text");
            String title = titleSeq != null ? titleSeq.toString() : null;
            String content = contentSeq != null ? contentSeq.toString() : null;
            notificationViewHolder.appIcon.setImageDrawable(loadIcon2(notifications.get(position).statusBarNotification.getPackageName()));
            notificationViewHolder.appName.setText(loadAppLabel(notifications.get(position).statusBarNotification.getPackageName()));
            AppLogger.logInfo("NotificationList", "onBindViewHolder: " + title + "-->" + content);
            // With no title, the placeholder string is shown and the body is hidden with
            // INVISIBLE, which keeps its space in the layout, rather than with GONE.
            if (title == null) {
              notificationViewHolder.titleText.setText(R.string.bf);
              notificationViewHolder.contentText.setVisibility(View.INVISIBLE);
            } else {
              notificationViewHolder.titleText.setText(title);
              notificationViewHolder.contentText.setText(content);
              notificationViewHolder.contentText.setVisibility(View.VISIBLE);
            }
            notificationViewHolder.timeText.setText(formatTime(notifications.get(position).statusBarNotification.getPostTime()));
          } catch (Exception e) {
            // Any exception during binding is only logged, and the row keeps whatever was set
            // before the failure.
            FirebaseCrash.log("NotificationListAdapter 113lines");
          }
        }
        break;
      case 1:
        NativeAd ad = notifications.get(position).ad;
        // Stored before binding so that releaseAd reaches this row's button.
        adHolder = (AdViewHolder) holder;
        if (notifications.get(position).ad != null) {
          adHolder.listener = adClickListener;
          // The tag is set, but AdViewHolder reports clicks through getAdapterPosition().
          adHolder.itemView.setTag(position);
          adHolder.adContainer.setVisibility(View.VISIBLE);
          adHolder.titleText.setText(ad.getAdTitle());
          adHolder.bodyText.setText(ad.getAdBody());
          adHolder.socialText.setText(ad.getAdSocialContext());
          adHolder.actionButton.setText(ad.getAdCallToAction());
          NativeAd.downloadAndDisplayImage(ad.getAdCoverImage(), adHolder.coverImage);
          adHolder.mediaView.setNativeAd(ad);

          // Holders are recycled, so the AdChoices view is added only to a container that has none
          // yet. A reused holder keeps the view made for the first ad it showed.
          if (adHolder.adChoicesContainer.getChildCount() == 0) {
            com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(context, ad, true);
            adHolder.adChoicesContainer.addView(adChoicesView);
          }

          // Only the title, the call-to-action button and the media view are registered as
          // clickable; the whole container is passed as the ad's view.
          List<View> clickableViews = new ArrayList<>();
          clickableViews.add(adHolder.titleText);
          clickableViews.add(adHolder.actionButton);
          clickableViews.add(adHolder.mediaView);

          ad.registerViewForInteraction(adHolder.adContainer, clickableViews);
        }
        break;
    }
  }

  public void setAdClickListener(OnAdClickListener adClickListener) {
    this.adClickListener = adClickListener;
  }

  public void setNotificationClickListener(OnNotificationClickListener notificationClickListener) {
    this.notificationClickListener = notificationClickListener;
  }

  public void setDismissListener(OnNotificationDismissListener dismissListener) {
    this.dismissListener = dismissListener;
  }

  /**
   * Type 0 inflates the notification row layout and type 1 the ad row layout; any other type
   * returns null.
   */
  @Override public View onCreateContentView(ViewGroup parent, int viewType) {
    View itemView = null;
    switch (viewType) {
      case 0:
        itemView = LayoutInflater.from(context).inflate(R.layout.e0, parent, false);
        break;
      case 1:
        itemView = LayoutInflater.from(context).inflate(R.layout.dw, parent, false);
        break;
    }
    return itemView;
  }

  /**
   * Only the ad holder bound last is reached; earlier ad holders are left as they are.
   */
  public void releaseAd() {
    if (adHolder != null) {
      adHolder.actionButton.stopFlicker();
    }
  }

  /**
   * Holds one ad row. A click anywhere on the row goes to listener with the value of getAdapterPosition().
   */
  class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView iconView, coverImage;
    public MediaView mediaView;
    public TextView titleText, bodyText, socialText;
    public FlickerButton actionButton;
    public LinearLayout adChoicesContainer;
    public PercentRelativeLayout adContainer;
    /**
     * Set on each bind to the adapter's current adClickListener, so a listener set later takes
     * effect after the next bind.
     */
    public OnAdClickListener listener;

    public AdViewHolder(View view) {
      super(view);
      view.setOnClickListener(this);
      actionButton = (FlickerButton) view.findViewById(R.id.ox);
      adContainer = (PercentRelativeLayout) view.findViewById(R.id.s8);
      iconView = (ImageView) view.findViewById(R.id.sc);
      coverImage = (ImageView) view.findViewById(R.id.ot);
      titleText = (TextView) view.findViewById(R.id.ou);
      mediaView = (MediaView) view.findViewById(R.id.sb);
      bodyText = (TextView) view.findViewById(R.id.se);
      socialText = (TextView) view.findViewById(R.id.ov);
      adChoicesContainer = (LinearLayout) view.findViewById(R.id.li);
    }

    @Override
    public void onClick(View view) {
      if (listener != null) {
        listener.onItemClick(getAdapterPosition());
      }
    }
  }

  static class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView appIcon;
    public TextView titleText, contentText, appName, timeText;
    public ImageView deleteButton;
    /**
     * Both listeners are copied in at bind time; a click before the first bind finds them null and
     * does nothing.
     */
    OnNotificationClickListener clickListener;
    OnNotificationDismissListener dismissListener;

    public NotificationViewHolder(View view) {
      super(view);
      view.setOnClickListener(this);
      appIcon = (ImageView) view.findViewById(R.id.t7);
      deleteButton = (ImageView) view.findViewById(R.id.t9);
      deleteButton.setOnClickListener(this);
      titleText = (TextView) view.findViewById(R.id.ta);
      contentText = (TextView) view.findViewById(R.id.tb);
      appName = (TextView) view.findViewById(R.id.oo);
      timeText = (TextView) view.findViewById(R.id.t8);
    }

    @Override
    public void onClick(View view) {
      // The delete button removes the entry, and any other click opens it. When getAdapterPosition() gives -1, the
      // tag set at bind time is used instead. If that lookup fails, it is reported and the click
      // is dropped.
      if (view.getId() == R.id.t9) {
        if (dismissListener != null) {
          if (getAdapterPosition() != -1) {
            dismissListener.onItemRemove(getAdapterPosition());
          } else {
            try {
              dismissListener.onItemRemove((Integer) itemView.getTag());
            } catch (Exception e) {
              FirebaseCrash.report(new Exception("NotificationListAdapter bug getAdapterPosition() return -1"));
            }
          }
        }
      } else {
        if (clickListener != null) {
          if (getAdapterPosition() != -1) {
            clickListener.onItemOpen(getAdapterPosition());
          } else {
            try {
              clickListener.onItemOpen((Integer) itemView.getTag());
            } catch (Exception e) {
              FirebaseCrash.report(new Exception("NotificationListAdapter bug getAdapterPosition() return -1"));
            }
          }
        }
      }
    }
  }

  /**
   * size is read once before the loop because each remove(0) shrinks the list. notifyItemRangeRemoved(0, size) then
   * receives the original count.
   */
  public void clearNotifications() {
    int size = notifications.size();
    if (size > 0) {
      for (int i = 0; i < size; i++) {
        notifications.remove(0);
      }
      notifyItemRangeRemoved(0, size);
    }
    // The service's list is cleared whenever the service instance exists, even when the adapter
    // list was already empty.
    if (NotificationMonitorService.getInstance() != null) {
      NotificationMonitorService.getInstance().clearAll();
    }
  }

  /**
   * Drops the same entry from the service's list, which also updates its summary notification.
   */
  private void removeFromService(NotificationEntry entry) {
    NotificationMonitorService service = NotificationMonitorService.getInstance();
    // indexOf compares with equals. When the service is missing or no longer has the entry, the
    // service is left unchanged.
    if (service != null && service.getNotifications().indexOf(entry) >= 0) {
      service.removeNotification(service.getNotifications().indexOf(entry));
    }
  }

  public void setSelectedPosition(int selectedPosition) {
    // Overwrites the value that getItemViewType keeps; the next call that meets an ad row replaces
    // it again.
    this.selectedPosition = selectedPosition;
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  public void removeNotification(int position) {
    // Positions at or past the end are ignored. The entry is taken out of the adapter list before
    // the service is updated and before the removal is notified.
    if (notifications != null && notifications.size() > position) {
      removeFromService(notifications.remove(position));
      notifyItemRemoved(position);
    }
  }
}
