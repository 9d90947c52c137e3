/*
 * A RecyclerView adapter that shows one row per app, with the app's icon, its name and a star
 * toggle. Tapping the star flips the entry's enabled flag in the list it was given, redraws the
 * rows and saves the new state through the NotificationSettingStore singleton. The list is kept by
 * reference, so the caller's list sees every toggle.
 */
package com.zenraren.cleaner.notification;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import unnamed.AppUtil;

import java.util.List;

public class NotificationSettingsItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<AppNotificationSetting> settings;
    final private NotificationSettingStore store;

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public ImageView switchView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            name = (TextView) itemView.findViewById(R.id.app_name);
            switchView = (ImageView) itemView.findViewById(R.id.app_switch);
        }
    }

    public NotificationSettingsItemAdapter(Context context, List<AppNotificationSetting> settings) {
        this.context = context;
        this.settings = settings;
        this.store = NotificationSettingStore.getInstance(context.getApplicationContext());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than failing.
        return settings == null ? 0 : settings.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.icon.setImageDrawable(AppUtil.getAppIcon(settings.get(position).packageName));
        itemViewHolder.name.setText(settings.get(position).appName);
        // The star image mirrors the current enabled flag: on shows the filled star, off the empty
        // one.
        if(settings.get(position).enabled) {
            itemViewHolder.switchView.setImageResource(R.drawable.notification_settings_star_on);
        }
        else {
            itemViewHolder.switchView.setImageResource(R.drawable.notification_settings_star_off);
        }

        // A new listener replaces the old one on every bind, so a recycled row never keeps another
        // row's handler.
        itemViewHolder.switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The in-memory flag is flipped first and the rows are redrawn. Then the store is
                // told enable or disable based on the new value, for example true to false calls
                // disable.
                settings.get(position).enabled = !settings.get(position).enabled;
                notifyDataSetChanged();
                if(settings.get(position).enabled) {
                    store.enable(context, settings.get(position).packageName);
                }
                else {
                    store.disable(context, settings.get(position).packageName);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attach lets RecyclerView add the row itself, while the parent still
        // supplies its layout params.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.notification_settings_item_layout, parent, false));
    }
}
