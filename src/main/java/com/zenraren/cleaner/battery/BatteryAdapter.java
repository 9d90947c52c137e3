package com.zenraren.cleaner.battery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.utils.memory.AppProcessInfo;
import com.zenraren.cleaner.utils.memory.MemoryFormatter;

import java.util.ArrayList;

import unnamed.AppUtil;

/**
 * The battery saver's list of running apps (row layout item_battery_app): icon, label and the
 * size of the app. It shows the list it is given, without a copy.
 */
public class BatteryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<AppProcessInfo> apps;

    public BatteryAdapter(Context context, ArrayList<AppProcessInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    /**
     * Shows another list in place of the current one.
     */
    public void setData(ArrayList<AppProcessInfo> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_battery_app, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AppViewHolder holder = (AppViewHolder) viewHolder;
        AppProcessInfo app = apps.get(position);
        holder.icon.setImageDrawable(AppUtil.getAppIcon(app.processName));
        holder.label.setText(app.label);
        // The size of the APK when it is known, else the memory of the running app.
        holder.size.setText(MemoryFormatter.formatSize(app.size > 0 ? app.size : app.memory));
    }

    private static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;
        TextView size;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.battery_app_icon);
            label = (TextView) itemView.findViewById(R.id.battery_app_label);
            size = (TextView) itemView.findViewById(R.id.battery_app_size);
        }
    }
}
