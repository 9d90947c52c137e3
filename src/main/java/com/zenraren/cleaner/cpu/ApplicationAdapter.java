/*
 * RecyclerView adapter that shows AppProcessInfo rows, each with an icon, a name, a level bar from
 * 1 to 5 and a checkbox. Binding turns a process's state into a level and writes it back as
 * importance. Toggling a checkbox flips the item's checked flag, refreshes the list and tells the
 * SelectionListener whether any item is now checked. Tapping a row opens a ProcessDetailDialog.
 * Clearing and adding change the list passed to the constructor in place.
 */
package com.zenraren.cleaner.cpu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import unnamed.AppUtil;
import com.zenraren.cleaner.widget.MaterialRippleLayout;

import java.util.List;

public class ApplicationAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<AppProcessInfo> processes;
    private ApplicationAdapter.SelectionListener listener;

    public ApplicationAdapter(List<AppProcessInfo> processes, Context context, ApplicationAdapter.SelectionListener listener) {
        this.processes = processes;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Scans every item and calls the listener with true if at least one is checked, and with false
     * if the list is empty or nothing is checked.
     */
    private void notifySelectionState() {
        boolean selected=false;
        for(int i=0;i<processes.size();i++){
            if(processes.get(i).checked){
                selected = true;
            }
        }
        listener.onSelectionChanged(selected);
    }

    /**
     * The second argument receives the view type from onCreateViewHolder, not a position, and it
     * is not used.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int position) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_memory_clean, parent, false);
        return new ViewHolder(view);
    }

    public interface SelectionListener {
        void onSelectionChanged(boolean hasSelected);
    }

    /**
     * Removes the first item cnt times to empty the list, then sends a single range-removal
     * notification. An empty list sends none.
     */
    public void clearAll() {
        int cnt = processes.size();
        if (cnt > 0) {
            for (int i = 0; i < cnt; i++) {
                processes.remove(0);
            }
            notifyItemRangeRemoved(0, cnt);
        }
    }

    public void bindProcess(final ViewHolder holder, final int position) {

        final AppProcessInfo info = this.processes.get(position);
        if (info != null) {
            holder.icon.setImageDrawable(AppUtil.getAppIcon(info.packageName));
            holder.nameView.setText(info.appName);
            holder.itemView.setTag(position);
            // Reset first because holders are recycled; only levels 4 and 5 make the icon visible
            // again.
            holder.warningIcon.setVisibility(View.INVISIBLE);
            // Maps state to a level by thresholds: above 21 gives 5, 17–21 gives 4, 12–16 gives 3,
            // 6–11 gives 2, and 5 or less gives 1. For example, state 18 gives level 4 with the
            // warning icon shown.
            if (info.state > 21) {
                holder.levelView.setText("5");
                holder.progressBar.setProgress(5);
                info.importance = 5;
                holder.warningIcon.setVisibility(View.VISIBLE);
            } else if (info.state > 16) {
                holder.levelView.setText("4");
                holder.progressBar.setProgress(4);
                info.importance = 4;
                holder.warningIcon.setVisibility(View.VISIBLE);
            } else if (info.state > 11) {
                holder.levelView.setText("3");
                holder.progressBar.setProgress(3);
                info.importance = 3;
            } else if (info.state > 5) {
                holder.progressBar.setProgress(2);
                holder.levelView.setText("2");
                info.importance = 2;
            } else {
                holder.progressBar.setProgress(1);
                holder.levelView.setText("1");
                info.importance = 1;
                // A state of 0 is raised to 1 in the model itself, so binding changes the item.
                if (info.state == 0){
                    info.state = 1;
                }
            }

            // The checkbox is always set from the model, so a recycled holder does not keep the
            // previous row's tick.
            if (info.checked) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            holder.checkBox.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    if (info.checked) {
                        info.checked = false;
                    } else {
                        info.checked = true;
                    }

                    // Rebinds every row rather than just this one, then reports the new
                    // any-checked state.
                    notifyDataSetChanged();
                    notifySelectionState();
                }
            });

            holder.rippleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ProcessDetailDialog(context, info).show();
                }
            });

        }
    }


    /**
     * The parameter shadows the field. New items are appended and the insertion range starts at
     * the old size: 3 existing items plus 2 new ones notify positions 3–4.
     */
    public void addProcesses(List<AppProcessInfo> processes) {

        int start = this.processes.size();
        this.processes.addAll(processes);
        notifyItemRangeInserted(start, processes.size());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return processes == null ? 0 : processes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProcess((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //获取layout
        return inflateViewHolder(parent, viewType);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final MaterialRippleLayout rippleLayout;
        private final ImageView warningIcon;
        CheckBox checkBox;
        TextView levelView;
        TextView nameView;
        ImageView icon;
        CpuGuardProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.image);
            nameView = (TextView) itemView.findViewById(R.id.name);
            levelView = (TextView) itemView.findViewById(R.id.level);
            checkBox = (CheckBox) itemView.findViewById(R.id.cpu_checkbox);
            progressBar =(CpuGuardProgressBar)itemView.findViewById(R.id.cpu_guard_progress_bar);
            rippleLayout=(MaterialRippleLayout)itemView.findViewById(R.id.ripple);
            warningIcon= (ImageView)itemView.findViewById(R.id.icon_warning);
        }
    }
}
