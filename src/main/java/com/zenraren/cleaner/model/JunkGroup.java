/*
 * A top-level, expandable header row for one junk category in a FlexibleAdapter list. It holds the
 * category's JunkInfo children, the group's total size, a loading status and a checked flag. When
 * bound, it shows a spinner until loadingStatus becomes 1, then shows the checkbox and size. A tap
 * on the checkbox stores the new checked state and reports it to the JunkFilesFlexibleAdapter
 * listener, with the group's index among the headers. Its view holder lets a tap expand or
 * collapse the row, and a long press collapse it.
 */
package com.zenraren.cleaner.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.ui.adapter.JunkFilesFlexibleAdapter;
import com.zenraren.cleaner.utils.JunkDataManager;
import unnamed.BaseListItem;
import unnamed.Logger;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

public class JunkGroup extends BaseListItem implements eu.davidea.flexibleadapter.items.IExpandable, IHeader, Cloneable {

    /**
     * Null until some caller assigns it, and returned as is by getSubItems.
     */
    public ArrayList<JunkInfo> subItems;
    public int groupType = 6;
    public String groupName;
    public long totalSize;
    /**
     * 1 means loading is done. Any other value keeps the spinner showing.
     */
    public int loadingStatus = 0;
    public boolean checked = true;

    private boolean expanded = false;

    /**
     * Both id and title come from groupType, so two groups of the same type have the same id.
     */
    public JunkGroup(int groupType) {
        super();
        id = "header_" + groupType;
        title = "Expand H:" + groupType;
        this.groupType = groupType;
        setDraggable(false);
        setHidden(false);
        setExpanded(false);
        setSelectable(false);
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the same subItems list with this
     * group. The clone also keeps the current checked, expanded and loadingStatus values.
     */
    public JunkGroup copy() {
        JunkGroup clone = null;
        try {
            clone = (JunkGroup) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public int getExpansionLevel() {
        return 0;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.junk_file_group_list;
    }

    public ExpandableHeaderViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ExpandableHeaderViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    /**
     * The same holder is reused for other groups, so every bind sets each view's visibility,
     * checked state and listener again rather than trusting what is already there.
     */
    public void bindViewHolder(final FlexibleAdapter adapter, final ExpandableHeaderViewHolder holder, final int position, List list) {
        final Context context = holder.packageNameText.getContext();
        holder.packageNameText.setText(groupName);
        // The size is formatted for the holder's context. The raw byte count is also stored in
        // holder.size.
        holder.sizeText.setText(Formatter.formatShortFileSize(context, totalSize));
        holder.size = totalSize;
        holder.groupType = groupType;

        Logger.debug("JunkGroup", "bindViewHolder: loading status" + loadingStatus + " name:" + groupName);
        // loading done: hide the spinner, show the checkbox and the size
        if (loadingStatus == 1) {
            holder.loadingView.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.sizeText.setVisibility(View.VISIBLE);
        } else {
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            holder.sizeText.setVisibility(View.INVISIBLE);
        }

        Drawable drawable = JunkDataManager.getGroupIcon(context, groupType);
        if (drawable != null) {
            holder.iconView.setImageDrawable(drawable);
        }

        holder.checkBox.setChecked(checked);
        // Setting a new listener on each bind replaces the one from the holder's previous group,
        // so a tap always updates the group bound last.
        holder.checkBox.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("JunkGroup", "onClick: ");
                        // Reads the state after the tap has toggled it. The position passed on is
                        // this group's index among the adapter's groups, read at click time.
                        checked = holder.checkBox.isChecked();
                        if (adapter instanceof JunkFilesFlexibleAdapter) {
                            Logger.debug("JunkGroup", "onClick: ");
                            ((JunkFilesFlexibleAdapter) adapter).getListener().onItemChanged(adapter.getHeaderItems().indexOf(JunkGroup.this), checked);
                        }
                    }
                }
        );
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder(adapter, (ExpandableHeaderViewHolder) holder, position, payloads);
    }

    @Override
    public List<JunkInfo> getSubItems() {
        return subItems;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "//SubItems" + subItems + "]";
    }

    public static class ExpandableHeaderViewHolder extends ExpandableViewHolder {

        public TextView packageNameText;
        public TextView sizeText;
        public ImageView iconView;
        public CheckBox checkBox;
        public SpinKitView loadingView;
        public int groupType;
        public long size;

        ExpandableHeaderViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);

            packageNameText = (TextView) view.findViewById(R.id.package_name);
            sizeText = (TextView) view.findViewById(R.id.package_size);
            iconView = (ImageView) view.findViewById(R.id.junk_header_icon);
            checkBox = (CheckBox) view.findViewById(R.id.group_cb);
            loadingView = (SpinKitView) view.findViewById(R.id.loading_cir);
        }

        /**
         * Together, these three flags make a tap on the row expand or collapse it, and a long
         * press collapse it.
         */
        @Override
        protected boolean isViewExpandableOnClick() {
            return true;
        }

        @Override
        protected boolean isViewCollapsibleOnClick() {
            return true;
        }

        @Override
        protected boolean isViewCollapsibleOnLongClick() {
            return true;
        }

        /**
         * These three overrides only pass through to the library's expand, collapse and toggle
         * behaviour.
         */
        @Override
        protected void expandView(int direction) {
            super.expandView(direction);
        }

        @Override
        protected void collapseView(int position) {
            super.collapseView(position);
        }

        @Override
        protected void toggleExpansion() {
            super.toggleExpansion();
        }
    }
}
