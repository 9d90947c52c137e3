/*
 * Shows a list of AppProcessInfo rows, each with an icon, a name, a level from 1 to 5 derived from
 * the item's state field, and a checkbox. The adapter keeps the caller's list reference: binding
 * writes importance, and sometimes state, back into the items. Checkbox taps flip checked on the
 * item, rebind every row, then tell the SelectionListener whether any item is checked.
 * addProcesses and clear change that same list and send range notifications, and tapping a row
 * body opens a ProcessDetailDialog for that item.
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
import com.zenraren.cleaner.widget.MaterialRippleLayoutNowShrink;

import java.util.List;

import unnamed.AppUtil;

public class CpuProcessAdapter extends RecyclerView.Adapter {
    private List<AppProcessInfo> processes;
    private Context context;
    private SelectionListener listener;

    public CpuProcessAdapter(List<AppProcessInfo> fileNames, Context context, SelectionListener listener) {
        this.processes = fileNames;
        this.context = context;
        this.listener = listener;
    }
    public interface SelectionListener{
        void onSelectionChanged(boolean hasSelection);
    }

    /**
     * Scans every item and reports true if at least one is checked; an empty list reports false.
     */
    private void notifySelectionChanged(){
        boolean hasSelection = false;
        for (int i=0; i<processes.size(); i++ ) {
            if (processes.get(i).checked==true) hasSelection = true;
        }
        listener.onSelectionChanged(hasSelection);
    }

    @Override
    public int getItemCount() {
        return processes == null ? 0 : processes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProcessViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProcess((ProcessViewHolder) holder, position);
    }
    public void bindProcess(ProcessViewHolder holder, int position) {
        final AppProcessInfo processInfo = processes.get(position);
        if(processInfo!=null) {
            holder.icon.setImageDrawable(AppUtil.getAppIcon(processInfo.processName));
            holder.nameView.setText(processInfo.appName);
            holder.itemView.setTag(position);
            // Holders are recycled, so the warning icon is hidden first and shown again only by
            // levels 4 and 5.
            holder.warnIcon.setVisibility(View.INVISIBLE);
            // Maps state to a level: above 21 gives 5, above 16 gives 4, above 11 gives 3, above 5
            // gives 2, anything else gives 1. For example, state 18 gives level 4 with the warning
            // icon, and state 12 gives 3. The level is also stored in importance, so importance is
            // set only on items that have been bound.
            if (processInfo.state>21) {
                holder.levelText.setText("5");
                holder.progressBar.setProgress(5);
                processInfo.importance = 5;
                holder.warnIcon.setVisibility(View.VISIBLE);
            }else if (processInfo.state>16) {
                holder.levelText.setText("4");
                holder.progressBar.setProgress(4);
                processInfo.importance = 4;
                holder.warnIcon.setVisibility(View.VISIBLE);
            }else if (processInfo.state>11) {
                holder.levelText.setText("3");
                holder.progressBar.setProgress(3);
                processInfo.importance = 3;
            }else if (processInfo.state>5) {
                holder.progressBar.setProgress(2);
                holder.levelText.setText("2");
                processInfo.importance = 2;
            }else {
                holder.progressBar.setProgress(1);
                holder.levelText.setText("1");
                processInfo.importance = 1;
                // A state of 0 is raised to 1, so it still shows level 1 but is no longer zero
                // after the first bind.
                if (processInfo.state==0) processInfo.state = 1;
            }
            if(processInfo.checked==true) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // Taps within 1000 ms of the last accepted one are dropped; notifyDataSetChanged
            // rebinds all rows so each checkbox matches its item before selection is reported.
            holder.checkBox.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    if (processInfo.checked == true) {
                        processInfo.checked = false;
                    } else {
                        processInfo.checked = true;
                    }
                    notifyDataSetChanged();
                    notifySelectionChanged();
                }
            });
            holder.rippleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProcessDetailDialog dialog = new ProcessDetailDialog(context, processInfo);
                    dialog.show();
                }
            });
        }

    }

    /**
     * Appends to the shared list and announces only the new range; 3 existing plus 2 new notifies
     * an insert at position 3 with count 2.
     */
    public void addProcesses(List<AppProcessInfo> processInfos) {
        int oldSize = processes.size();
        processes.addAll(processInfos);
        notifyItemRangeInserted(oldSize, processInfos.size());
    }

    public ProcessViewHolder createProcessViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.dl, parent, false);
        return new ProcessViewHolder(view);
    }

    public void clear() {
        int oldSize = processes.size();
        if (oldSize > 0) {
            // Removes from the front oldSize times, then sends one removal covering positions 0 to
            // oldSize-1; an empty list sends nothing.
            for (int i = 0; i < oldSize; i++) {
                processes.remove(0);
            }
            notifyItemRangeRemoved(0, oldSize);
        }
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding does no findViewById
     * calls.
     */
    public static class ProcessViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView nameView;
        CpuGuardProgressBar progressBar;
        CheckBox checkBox;
        TextView levelText;
        private final MaterialRippleLayoutNowShrink rippleLayout;
        private final ImageView warnIcon;

        public ProcessViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.cj);
            nameView = (TextView) itemView.findViewById(R.id.rz);
            levelText = (TextView) itemView.findViewById(R.id.s1);
            checkBox = (CheckBox) itemView.findViewById(R.id.s2);
            progressBar = (CpuGuardProgressBar) itemView.findViewById(R.id.s0);
            rippleLayout = (MaterialRippleLayoutNowShrink) itemView.findViewById(R.id.rx);
            warnIcon = (ImageView) itemView.findViewById(R.id.ry);
        }

    }
}
