/*
 * Binds one junk entry into SubItem's row holder for a FlexibleAdapter and keeps its checked flag.
 * A tap on the row flips the flag and the check view, then reports the change to the owning
 * JunkAdapter's OnCheckListener.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenraren.cleaner.R;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

/**
 * One item of a junk group of JunkFilesScanActivity_Rx_Test, shown in SubItem's row: an app cache
 * or a running app (packageName), or a file (path). type is its group's id; pid is the process of
 * a running app.
 */
public class JunkChild extends AbstractFlexibleItem<SubItem.SubItemViewHolder> {
    public int type;
    public int pid;
    public String name;
    public String packageName;
    public String path;
    public long size;
    /**
     * Starts true, so every item found is selected for cleaning until the user taps its row.
     */
    public boolean checked = true;

    public JunkChild(int type, int pid) {
        this.type = type;
        this.pid = pid;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.d2;
    }

    @Override
    public SubItem.SubItemViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new SubItem.SubItemViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final SubItem.SubItemViewHolder holder, final int position, List payloads) {
        Context context = holder.itemView.getContext();
        holder.nameView.setText(name);
        holder.sizeView.setText(Formatter.formatShortFileSize(context, size));
        holder.checkView.setSelected(checked);
        // An app cache or a running app has a package and shows that app's icon; a file found by
        // path gets the fixed drawable.
        if (packageName != null) {
            holder.iconView.setImageDrawable(AppUtil.getAppIcon(packageName));
        } else {
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.le));
        }
        // The flag and the view flip first, and the listener is told only when the adapter is a
        // JunkAdapter with a listener set. It gets type as mainId and, as childId, the position
        // passed to this bind.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checked = !checked;
                holder.checkView.setSelected(checked);
                if (adapter instanceof JunkAdapter && ((JunkAdapter) adapter).getListener() != null) {
                    ((JunkAdapter) adapter).getListener().onChildCheckChanged(type, position, checked);
                }
            }
        });
    }
}
