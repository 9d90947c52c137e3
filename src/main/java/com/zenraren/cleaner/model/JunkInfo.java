/*
 * A single junk entry shown as a child row under a JunkGroup header. It holds the entry's name,
 * path, size, type, package and checked state. Entries sort by size, except that the entry named
 * with the localized system-cache string sorts after all others in ascending order. When bound,
 * the row picks its icon from junkType. A checkbox tap stores the new state and reports the type,
 * the bound position and the state to the JunkFilesFlexibleAdapter listener. The id includes the
 * type and package, and updatePath also adds the name.
 */
package com.zenraren.cleaner.model;

import android.animation.Animator;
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

import com.zenraren.cleaner.CustomApplication;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.ui.adapter.JunkFilesFlexibleAdapter;
import unnamed.AppUtil;
import unnamed.BaseListItem;
import unnamed.DisplayTimeUtil;
import unnamed.Logger;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class JunkInfo extends BaseListItem implements IFilterable, ISectionable, Comparable {

    public String name;
    public String path;
    public long size;

    public int junkType = 6;
    public String packageName;
    public boolean checked = true;
    /**
     * Each constructor starts this with an empty list, never null.
     */
    public ArrayList<JunkInfo> children;
    public boolean isHidden;// 是否需要被隐藏
    public boolean selectable = true;// 是否可选，用于标识那些不需要被清理但是又需要显示出来的文件。

    /**
     * Set by the adapter through setHeader and returned by getHeader.
     */
    IHeader parentItem;

    public JunkInfo() {
        super();
        children = new ArrayList<>();
        isHidden = false;
    }

    public JunkInfo(int junkType) {
        super();
        children = new ArrayList<>();
        isHidden = false;
        this.junkType = junkType;
    }

    /**
     * This id is the same for every entry of one type and package. updatePath adds the name to
     * tell them apart.
     */
    public JunkInfo(int junkType, String packageName) {
        super();
        children = new ArrayList<>();
        isHidden = false;
        this.junkType = junkType;
        this.packageName = packageName;
        id = "type_" + this.junkType + "_pkg_" + this.packageName;
    }

    /**
     * The entry named with the system-cache string counts as larger than any other entry. Other
     * entries compare by size alone, so 200 against 500 bytes gives -1, and equal sizes give 0.
     * The name is compared with the localized string, so the result depends on the app's current
     * language.
     */
    public int compareBySize(JunkInfo o) {
        int res = 0;

        String systemCacheName = CustomApplication.getInstance().getString(R.string.system_cache);

        if (name != null && name.equals(systemCacheName)) {
            res = 1;
        } else if (o.name != null && o.name.equals(systemCacheName)) {
            res = -1;
        } else {
            if (size > o.size) {
                res = 1;
            } else {
                res = size < o.size ? -1 : 0;
            }
        }
        return res;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.level1_item_list;
    }

    @Override
    public boolean filter(String query) {
        // The title is lowercased and trimmed, but the query is not changed, so a caller must pass
        // a lowercase query for the match to ignore case. A null title never matches.
        if (getTitle() != null) {
            return getTitle().toLowerCase().trim().contains(query);
        }
        return false;
    }

    @Override
    public IHeader getHeader() {
        return parentItem;
    }

    @Override
    public void setHeader(IHeader parent) {
        this.parentItem = parent;
    }

    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder(adapter, (ChildViewHolder) holder, position, payloads);
    }

    /**
     * Throws ClassCastException if it is given anything other than a JunkInfo.
     */
    @Override
    public int compareTo(Object o) {
        JunkInfo another = (JunkInfo) o;
        return compareBySize(another);
    }

    public void bindViewHolder(final FlexibleAdapter adapter, final ChildViewHolder holder, final int position, List payloads) {
        final Context context = holder.packageNameText.getContext();
        holder.packageNameText.setText(name);
        holder.sizeText.setText(Formatter.formatShortFileSize(context, size));
        holder.checkBox.setChecked(checked);
        holder.position = position;

        // Types 0, 1 and 4 show the icon of the app named by packageName. Type 5 shows the
        // big-file icon, and types 2 and 3 show the log icon. Any other type, such as the default
        // 6, keeps whatever icon the recycled row already shows.
        if (junkType == 0 || junkType == 1 || junkType == 4) {
            Drawable drawable = AppUtil.getAppIcon(packageName);
            holder.iconView.setImageDrawable(drawable);
        } else if (junkType == 5) {
            holder.iconView.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.icon_big_file));
        } else if (junkType == 3 || junkType == 2) {
            holder.iconView.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.junk_log_child_ic));
        }

        // The listener keeps the adapter position from this bind. It reports that position along
        // with junkType, so the adapter can find the row without looking it up again.
        holder.checkBox.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("JunkInfo", "onClick: ");
                        checked = holder.checkBox.isChecked();
                        if (adapter instanceof JunkFilesFlexibleAdapter) {
                            ((JunkFilesFlexibleAdapter) adapter).getListener().onRangeChanged(junkType, position, checked);
                        }
                    }
                }
        );
    }

    /**
     * Call this after setting name. For example, type 2, package "p" and name "n" give
     * "type_2_pkg_p_name_n".
     */
    public void updatePath() {
        this.id = "type_" + junkType + "_pkg_" + packageName + "_name_" + name;
    }

    @Override
    public String toString() {
        return "SubItem[" + super.toString() + "]";
    }

    public static final class ChildViewHolder extends FlexibleViewHolder {

        public TextView packageNameText;
        public TextView sizeText;
        public CheckBox checkBox;
        public ImageView iconView;
        public int position;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            packageNameText = (TextView) view.findViewById(R.id.package_name);
            sizeText = (TextView) view.findViewById(R.id.size);
            checkBox = (CheckBox) view.findViewById(R.id.child_cb);
            iconView = (ImageView) view.findViewById(R.id.junk_child_icon);
        }

        /**
         * The elevation is 4dp, changed to pixels for this item's display density.
         */
        @Override
        public float getActivationElevation() {
            return DisplayTimeUtil.dpToPx(itemView.getContext(), 4f);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            eu.davidea.flexibleadapter.helpers.AnimatorHelper.scaleAnimator(animators, itemView, 0f);
        }
    }
}
