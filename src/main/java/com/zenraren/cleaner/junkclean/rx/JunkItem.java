/*
 * Serves as the FlexibleAdapter row of one junk group: the adapter gets the group's children as
 * its sub items, bindViewHolder fills the row from the fields, and the check toggle flips checked
 * and reports the group's index to a JunkAdapter listener. Fields are public and read at bind
 * time, so a change to size or status shows only after the row is bound again.
 */
package com.zenraren.cleaner.junkclean.rx;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.ui.view.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.ExpandableViewHolder;

import unnamed.JunkAdapter;
import unnamed.JunkChild;

/**
 * One junk group of JunkFilesScanActivity_Rx_Test, shown as an expandable row (the layout of
 * unnamed.ExpandableHeaderItem): id is the group type (0 app caches, 1 APK files, 2 temporary
 * files, 3 log files, 4 running apps), status 1 once its scan is done, size the bytes of its
 * children. A copy shares the children list.
 */
public class JunkItem extends AbstractFlexibleItem<JunkItem.GroupViewHolder>
        implements IExpandable<JunkItem.GroupViewHolder, JunkChild>, IHeader<JunkItem.GroupViewHolder>, Cloneable {

    public int id;
    public String name;
    public int status = 0;
    public long size;
    public boolean checked = true;
    /**
     * getSubItems hands out this very list, and JunkDataManager.add appends to it, so the adapter
     * and every copy see the same children.
     */
    public List<JunkChild> children = new ArrayList<>();
    /**
     * Object.clone copies this flag, so a copy starts with the original's expanded state and
     * changes it on its own after that.
     */
    private boolean expanded = false;

    public JunkItem(int id, String name) {
        this.id = id;
        this.name = name;
        // The group is not selectable in the adapter; its check lives in checked and is changed
        // only through the toggle view.
        setSelectable(false);
    }

    public JunkItem copy() {
        try {
            // Shallow copy: id, name, status, size and checked are copied, children stays the same
            // list. The class implements Cloneable, so the catch below cannot be reached.
            return (JunkItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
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
    public int getExpansionLevel() {
        // Groups are the top level; their children sit one level below.
        return 0;
    }

    @Override
    public List<JunkChild> getSubItems() {
        return children;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.d3;
    }

    @Override
    public GroupViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // The view is not attached here, since the RecyclerView attaches it itself.
        return new GroupViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final GroupViewHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();
        holder.labelView.setText(name);
        holder.sizeView.setText(Formatter.formatShortFileSize(context, size));
        // the size and the check show once the group's scan is done
        holder.sizeView.setVisibility(status == 1 ? View.VISIBLE : View.INVISIBLE);
        holder.toggleView.setVisibility(status == 1 ? View.VISIBLE : View.INVISIBLE);
        // Any id other than 0 to 3, the running apps group 4 among them, gets the last badge.
        switch (id) {
            case 0:
                holder.typeView.setText(R.string.h6);
                holder.typeView.setBackground(ContextCompat.getDrawable(context, R.drawable.an));
                break;
            case 1:
                holder.typeView.setText(R.string.h7);
                holder.typeView.setBackground(ContextCompat.getDrawable(context, R.drawable.as));
                break;
            case 2:
                holder.typeView.setText(R.string.h9);
                holder.typeView.setBackground(ContextCompat.getDrawable(context, R.drawable.aq));
                break;
            case 3:
                holder.typeView.setText(R.string.hd);
                holder.typeView.setBackground(ContextCompat.getDrawable(context, R.drawable.ar));
                break;
            default:
                holder.typeView.setText(R.string.ho);
                holder.typeView.setBackground(ContextCompat.getDrawable(context, R.drawable.at));
                break;
        }
        // Set on every bind, since a recycled holder still shows the state of the row it held
        // before.
        holder.toggleView.setSelected(checked);
        // A new listener per bind, holding this holder and this item, so a recycled view never
        // flips another group.
        holder.toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the group's flag flips; each child's checked, which JunkScanner reads when
                // cleaning, is not touched here.
                checked = !checked;
                holder.toggleView.setSelected(checked);
                // Without a JunkAdapter that has a listener, the click changes only this item and
                // its view.
                if (adapter instanceof JunkAdapter && ((JunkAdapter) adapter).getListener() != null) {
                    // the group's index among the shown groups, read at click time
                    ((JunkAdapter) adapter).getListener().onGroupToggled(adapter.getHeaderItems().indexOf(JunkItem.this), checked);
                }
            }
        });
    }

    public static class GroupViewHolder extends ExpandableViewHolder {
        public TextView labelView;
        public TextView sizeView;
        public CustomFontTextView typeView;
        public ImageView toggleView;

        public GroupViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            labelView = (TextView) view.findViewById(R.id.qd);
            sizeView = (TextView) view.findViewById(R.id.qg);
            typeView = (CustomFontTextView) view.findViewById(R.id.qf);
            toggleView = (ImageView) view.findViewById(R.id.q9);
        }
    }
}
