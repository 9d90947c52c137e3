/*
 * Shows one row per app with its icon, label and a switch; the switch is on when the entry is not
 * ignored. Each row ties its switch to the entry at the position it was bound with. Flipping the
 * switch updates that entry's ignored flag and adds its package to, or removes it from, the shared
 * IgnoreManager.
 */
package com.zenraren.cleaner.notification;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import unnamed.AppUtil;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private List<AppNotification> apps;
  /**
   * Looked up once per adapter, always through the application context of the context passed in.
   */
  private final IgnoreManager notificationBlocker;

  public AppListAdapter(Context context, List<AppNotification> apps) {
    this.context = context;
    this.apps = apps;
    notificationBlocker = IgnoreManager.getInstance(context.getApplicationContext());
  }

  @Override public int getItemCount() {
    // A null list gives zero rows instead of throwing.
    return apps == null ? 0 : apps.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View contentView = LayoutInflater.from(context).inflate(R.layout.e1, parent, false);
    AppViewHolder appViewHolder = new AppViewHolder(contentView);
    return appViewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    AppViewHolder appViewHolder = (AppViewHolder) holder;
    appViewHolder.iconView.setImageDrawable(AppUtil.getAppIcon(apps.get(position).packageName));
    appViewHolder.nameText.setText(apps.get(position).label);
    // The listener is cleared first because a recycled holder still carries the previous row's
    // listener. If setChecked ran with it attached, it would write the old row's ignored flag and
    // update IgnoreManager for the wrong package.
    appViewHolder.toggleSwitch.setOnCheckedChangeListener(null);
    if (apps.get(position).ignored) {
      appViewHolder.toggleSwitch.setChecked(false);
    } else {
      appViewHolder.toggleSwitch.setChecked(true);
    }
    appViewHolder.toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        compoundButton.setChecked(b);
        // Switch off means ignored. For example, turning off the switch for an app sets its
        // ignored flag to true and calls addIgnored with its package name. The position is the one
        // captured when the row was bound.
        apps.get(position).ignored = !b;
        if (!b) {
          notificationBlocker.addIgnored(context, apps.get(position).packageName);
        } else {
          notificationBlocker.removeIgnored(context, apps.get(position).packageName);
        }
      }
    });
  }

  static class AppViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView nameText;
    public SwitchCompat toggleSwitch;

    public AppViewHolder(View view) {
      super(view);
      iconView = (ImageView) view.findViewById(R.id.l1);
      nameText = (TextView) view.findViewById(R.id.oo);
      toggleSwitch = (SwitchCompat) view.findViewById(R.id.tc);
    }
  }
}
