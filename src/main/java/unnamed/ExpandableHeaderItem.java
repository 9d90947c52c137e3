/*
 * Models a collapsible group header in a FlexibleAdapter list: it shows a category label, a
 * formatted total size and a toggle icon, and owns a list of SubItem children that the adapter
 * expands beneath it. The adapter calls createViewHolder and then bindViewHolder, which fills a
 * HeaderViewHolder from the public fields label, size, type and selected. Tapping the toggle flips
 * both the icon and the selected field. For a JunkListAdapter, it also reports the header's index
 * and new state to that adapter's listener. The id is built from the type, so headers of the same
 * type count as equal.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.junkclean.old.JunkListAdapter;
import com.zenraren.cleaner.ui.view.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.ExpandableViewHolder;

public class ExpandableHeaderItem extends BaseListItem implements IExpandable, IHeader, Cloneable {

    public String label;
    public long size;
    public int type = 6;
    public ArrayList<SubItem> subItems;
    public int visibilityMode = 0;
    public boolean selected = true;
    private boolean expanded = false;

    /**
     * Builds id and title from the type; for example, type 2 gives id "header_2" and title "Expand
     * H:2". The header starts collapsed, visible, not draggable and not selectable.
     */
    public ExpandableHeaderItem(int type) {
        id = "header_" + type;
        title = "Expand H:" + type;
        this.type = type;
        setDraggable(false);
        setHidden(false);
        setExpanded(false);
        setSelectable(false);
    }

    public HeaderViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    public void bindViewHolder(final FlexibleAdapter adapter, final HeaderViewHolder holder, final int position, List payloads) {

        // Type 100000 hides every view and returns before any text, icon or listener is set,
        // leaving an empty row.
        if(type == 100000){
            holder.typeView.setVisibility(View.GONE);
            holder.labelView.setVisibility(View.GONE);
            holder.sizeView.setVisibility(View.GONE);
            holder.toggleView.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);

            return;
        } else {
            holder.typeView.setVisibility(View.VISIBLE);
            holder.labelView.setVisibility(View.VISIBLE);
            holder.sizeView.setVisibility(View.VISIBLE);
            holder.toggleView.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        }
        //set content
        final Context context = holder.labelView.getContext();
        holder.labelView.setText(label);
        holder.sizeView.setText(Formatter.formatShortFileSize(context, size));
        // The holder keeps copies of size and type alongside the displayed text.
        holder.size = size;
        holder.type = type;

        //set visibility mode
        if(visibilityMode == 1) {
            holder.toggleView.setVisibility(View.VISIBLE);
            holder.sizeView.setVisibility(View.VISIBLE);
        }

        //header title
        switch (type) {
            // Types 0 to 4 each pick a string and a background for typeView. Any other type sets
            // neither, so a recycled holder keeps what it showed before.
            case 0:
                holder.typeView.setText(context.getString(R.string.h6));
                holder.typeView.setBackground(context.getResources().getDrawable(R.drawable.an));
                break;
            case 1:
                holder.typeView.setText(context.getString(R.string.h7));
                holder.typeView.setBackground(context.getResources().getDrawable(R.drawable.as));

                break;
            case 2:
                holder.typeView.setText(context.getString(R.string.h9));
                holder.typeView.setBackground(context.getResources().getDrawable(R.drawable.aq));


                break;
            case 3:
                holder.typeView.setText(context.getString(R.string.hd));
                holder.typeView.setBackground(context.getResources().getDrawable(R.drawable.ar));

                break;
            case 4:
                holder.typeView.setText(context.getString(R.string.ho));
                holder.typeView.setBackground(context.getResources().getDrawable(R.drawable.at));
                break;
        }

        //set selected state
        holder.toggleView.setSelected(selected);


        //set click listener
        holder.toggleView.setOnClickListener(new View.OnClickListener() {
            // A new listener replaces the old one on each bind. At click time, indexOf matches
            // headers by id, so if two headers share a type the index of the first is reported.
            @Override
            public void onClick(View view) {
                //set selected first
                if(holder.toggleView.isSelected()) {
                    // The icon's current state, not the selected field, decides the new value.
                    holder.toggleView.setSelected(false);
                } else {
                    holder.toggleView.setSelected(true);
                }
                // The model flag follows the view's new state. The listener receives this group's
                // index among the adapter's groups, read at click time.
                selected = holder.toggleView.isSelected();

                // Only a JunkListAdapter is notified; with another adapter the flag is just flipped.
                if(adapter instanceof JunkListAdapter){

                    // then set callback
                    AppLogger.logInfo("JunkGroup","onClick: ");
                    ((JunkListAdapter) adapter).getListener().onChildChecked(adapter.getHeaderItems().indexOf(ExpandableHeaderItem.this), selected);
                }
            }
        });
    }

    /**
     * Adapter entry point: casts the generic holder to HeaderViewHolder, which holds because
     * createViewHolder made it; any other holder type would throw ClassCastException.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder(adapter, (HeaderViewHolder) holder, position, payloads);
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Return a copy of the object, used by clone().
     */
    public ExpandableHeaderItem copy() {
        // Returns null, after printing the stack trace, if cloning throws; callers of clone() then
        // get null.
        try {
            return (ExpandableHeaderItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Level 0 marks this as a top-level expandable.
     */
    @Override
    public int getExpansionLevel() {
        return 0;
    }

    /**
     * subItems is never assigned in this class, so this returns null until a caller sets the
     * field.
     */
    @Override
    public List<SubItem> getSubItems() {
        return subItems;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.d3;
    }

    /**
     * Example: id header_2 with no children gives "ExpandableHeaderItem[id=header_2, title=Expand
     * H:2//SubItemsnull]".
     */
    @Override
    public String toString() {
        String temp = "ExpandableHeaderItem["+super.toString();
        temp += "//SubItems" + subItems;
        temp += "]";
        return temp;
    }

    /**
     * Holds the header row's views, found once by id in the constructor, plus copies of the bound
     * size and type.
     */
    public static class HeaderViewHolder extends ExpandableViewHolder {


        public TextView labelView;
        public TextView sizeView;
        public CustomFontTextView typeView;
        public ImageView toggleView;
        public long size;
        public int type;

        public View divider;
        HeaderViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);

            labelView = (TextView) view.findViewById(R.id.qd);
            sizeView = (TextView) view.findViewById(R.id.qg);
            typeView = (CustomFontTextView) view.findViewById(R.id.qf);
            toggleView = (ImageView) view.findViewById(R.id.q9);
            divider = view.findViewById(R.id.q_);
        }


        @Override
        protected void toggleExpansion() {
            super.toggleExpansion();
        }

        @Override
        protected void expandView(int i) {
            super.expandView(i);
        }

        @Override
        protected void collapseView(int i) {
            super.collapseView(i);
        }

        /**
         * Returning true from these three methods lets a click expand or collapse the header and a
         * long click collapse it.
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
    }
}
