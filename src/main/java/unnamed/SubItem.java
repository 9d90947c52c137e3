/*
 * Models one child row under an expandable header: a named entry with a size, a type that chooses
 * its icon, an optional package name and a selected flag. The adapter builds a SubItemViewHolder
 * through createViewHolder and fills it in bindViewHolder. Tapping the row flips the check icon
 * and the field, and reports the change to a JunkListAdapter's listener. Items sort by size
 * through compareTo with the photo entry placed last, the adapter filters them by title, and
 * setHeader and getHeader link each item to its header.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.cleaner.CustomApplication;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.junkclean.old.JunkListAdapter;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

public class SubItem extends BaseListItem implements ISectionable, IFilterable, Comparable {
    IHeader parent;
    public int type = 6;
    public String name;
    public String extra;
    public boolean selected = true;
    public String packageName;
    public long size;

    public ArrayList<SubItem> children = new ArrayList<>();
    public boolean expanded = false;
    public boolean enabled = true;

    public SubItem() {}

    /**
     * Calls updateId, so the id also includes name, which is still null here; type 3 gives
     * "type_3_pkg_null_name_null".
     */
    public SubItem(int subtype) {
        this.type = subtype;
        updateId();
    }

    /**
     * Sets the id from type and package, for example type 1 and "com.x" give "type_1_pkg_com.x".
     * SubItem(int) sets one from the type alone; the no-argument constructor leaves id null until
     * updateId runs.
     */
    public SubItem(int subtype, String pkg) {
        this.type = subtype;
        this.packageName = pkg;
        this.id = "type_"+type+"_"+"pkg_"+packageName;
    }

    /**
     * Sorts ascending by size: sizes 100 and 50 give 1, 50 and 100 give -1, and equal sizes give
     * 0. The photo check runs first, so if both items are the photo entry the result is 1.
     */
    public int compareSize(SubItem subItem) {
        int result = 0;
        // The photo entry is recognised by its name matching this localised string, which is
        // fetched on every comparison.
        final String photoStr = CustomApplication.getInstance().getString(R.string.gh);
        // the photo entry always sorts after the others
        if(name!= null && name.equals(photoStr)) {
            return 1;
        } else if(subItem.name!= null && subItem.name.equals(photoStr)) {
            return -1;
        }

        if (this.size > subItem.size) {
            result = 1;
        } else if (this.size < subItem.size) {
            result = -1;
        }
        return result;
    }

    public SubItemViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new SubItemViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    /**
     * Fills the name, the short-form size and the check state, and stores the position on the
     * holder. The icon depends on type: 0, 1 and 4 use the installed app's icon for packageName, 5
     * uses one drawable, and all others share a second drawable.
     */
    public void bindViewHolder(final FlexibleAdapter adapter, final SubItemViewHolder holder, final int position, List payloads) {
        final Context context = holder.nameView.getContext();

        String nameShow = name;
        holder.nameView.setText(nameShow);

        holder.sizeView.setText(Formatter.formatShortFileSize(context, size));
        holder.checkView.setSelected(selected);
        holder.position = position;
        if(type == 0 || type == 1 || type == 4 ) {
            Drawable drawable  = AppUtil.getAppIcon(packageName);
            holder.iconView.setImageDrawable(drawable);
        } else if(type == 5) {
            holder.iconView.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.l9));
        } else if(type == 3|| type == 2){
            holder.iconView.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.le));
        } else {
            holder.iconView.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.le));
        }

        // A new listener replaces the previous one on each bind, and the position it reports is
        // the one passed to this bind.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon's current state, not the field, decides the new value.
                if(holder.checkView.isSelected()) {
                    holder.checkView.setSelected(false);
                } else {
                    holder.checkView.setSelected(true);
                }
                // The model flag follows the view's new state. A JunkListAdapter listener receives
                // the type and the position captured at bind time.
                selected = holder.checkView.isSelected();

                if(adapter instanceof JunkListAdapter){
                    AppLogger.logInfo("JunkInfo","onClick: ");
                    ((JunkListAdapter) adapter).getListener().onCategoryChecked(type,position, selected);
                }
            }
        });

        AppLogger.logInfo("mChildren",children.size()+"onClick: "+type);
    }

    /**
     * Casts to SubItemViewHolder, which createViewHolder always returns for this item.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder(adapter, (SubItemViewHolder) holder, position, payloads);
    }

    @Override
    public void setHeader(IHeader header) {
        parent = header;
    }

    /**
     * Only the title is lowercased and trimmed; newText is used as given, so callers must
     * lowercase the query to get matches. A null title does not match.
     */
    @Override
    public boolean filter(String newText) {
        return getTitle() != null && getTitle().toLowerCase().trim().contains(newText);
    }

    /**
     * Example: type 2, packageName "com.x" and name "Cache" give "type_2_pkg_com.x_name_Cache".
     * Call this again after changing name or packageName, since equals and hashCode use this id.
     */
    public void updateId() {
        this.id ="type_"+type+"_"+"pkg_"+ packageName +"_name_"+name;
    }

    @Override
    public IHeader getHeader() {
        return parent;
    }

    /**
     * Casts the argument to SubItem, so comparing with any other type throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return compareSize((SubItem)another);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.d2;
    }

    @Override
    public String toString() {
        String temp = "SubItem["+super.toString();
        temp += "]";
        return temp;
    }

    /**
     * Row holder with the name, size, check and icon views. getActivationElevation lifts it by 4
     * dp converted to pixels, and scrollAnimators adds a scale animation from 0 while scrolling.
     */
    public static final class SubItemViewHolder extends FlexibleViewHolder {

        public TextView nameView;
        public LinearLayout rowView;
        public ImageView checkView;

        public TextView sizeView;
        public ImageView iconView;

        public int position;

        public SubItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            nameView = (TextView) view.findViewById(R.id.qd);
            rowView = (LinearLayout) view.findViewById(R.id.qb);
            sizeView = (TextView) view.findViewById(R.id.qe);
            checkView = (ImageView) view.findViewById(R.id.q9);
            iconView = (ImageView) view.findViewById(R.id.qc);
        }

        @Override
        public float getActivationElevation() {
            return DisplayTimeUtil.dpToPx(itemView.getContext(),4);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isScrollingUp) {
            AnimatorHelper.scaleAnimator(animators, this.itemView, 0f);
        }
    }
}
