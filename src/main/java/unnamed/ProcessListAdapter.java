/*
 * Shows running app processes as checkable rows with an icon, a name and a formatted memory size.
 * Each row's checked state lives in the AppProcessInfo visible flag. Binding copies that flag to
 * the checkbox, and a tap on the row flips both and reports to the OnItemCheckListener. The
 * adapter keeps its own list, filled by copying and changed through setItems and clearItems with
 * range notifications.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.utils.memory.AppProcessInfo;
import com.zenraren.cleaner.utils.memory.MemoryFormatter;

import java.util.ArrayList;
import java.util.List;

public class ProcessListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Not set to null by any code here. The constructor copies the caller's elements into it, so
     * later changes to the caller's list do not reach the adapter.
     */
    private List<AppProcessInfo> items = new ArrayList<>();
    private Context context;

    private OnItemCheckListener listener;

    public ProcessListAdapter(Context context, List<AppProcessInfo> items) {
        if (items == null || items.size() == 0) {
        } else {
            this.items.addAll(items);
        }
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.cz, null);
        ProcessViewHolder holder = new ProcessViewHolder(view);
        return holder;
    }

    public void setOnItemCheckListener(OnItemCheckListener checkListener) {
        this.listener = checkListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        final ProcessViewHolder viewHolder = (ProcessViewHolder) v;
        final AppProcessInfo info = items.get(position);
        Drawable icon = AppUtil.getAppIcon(info.packageName);
        viewHolder.icon.setImageDrawable(icon);
        viewHolder.nameText.setText(info.appName);
        AppLogger.logInfo("Xxxxxxxxx", "onBindViewHolder: " + info.visible);
        if (info.visible) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        viewHolder.sizeText.setText(MemoryFormatter.formatSizeCompact(info.memory));
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the state from before the flip. A row shown checked
                // (visible true) becomes unchecked and reports true.
                boolean checked = info.visible;
                viewHolder.checkBox.setChecked(!checked);
                info.visible = !info.visible;
                if (listener != null) {
                    listener.onItemChecked(info, checked);
                }
            }
        });
    }

    /**
     * Replaces the contents. Null or empty input leaves the list empty and skips the notifyItemRangeInserted call.
     */
    public void setItems(List<AppProcessInfo> items) {
        // When the current list is already empty there is nothing to report as removed, so the
        // removal notification is skipped.
        if (this.items == null || this.items.size() == 0) {
            this.items = new ArrayList<>();
        } else {
            // The removal is reported while size is still the old count; the list is then cleared
            // and the new rows are reported as inserted from 0.
            notifyItemRangeRemoved(0, this.items.size());
            this.items.clear();
        }
        if (items != null && items.size() != 0) {
            this.items.addAll(items);
            notifyItemRangeInserted(0, this.items.size());
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns RecyclerView's default id; this adapter turns on no stable ids.
        return super.getItemId(position);
    }

    /**
     * The size is read for notifyItemRangeRemoved before the list is cleared.
     */
    public void clearItems() {
        if (items != null) {
            notifyItemRangeRemoved(0, items.size());
            items.clear();
        }
    }

    private static class ProcessViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView icon;
        TextView nameText;
        TextView sizeText;
        CheckBox checkBox;

        public ProcessViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.q5);
            icon = (ImageView) itemView.findViewById(R.id.l1);
            nameText = (TextView) itemView.findViewById(R.id.q6);
            sizeText = (TextView) itemView.findViewById(R.id.q8);
            checkBox = (CheckBox) itemView.findViewById(R.id.q7);
        }
    }

    /**
     * Called on each row tap with the item and the checked state it had before the tap.
     */
    public interface OnItemCheckListener {
        public void onItemChecked(AppProcessInfo info, boolean checked);
    }
}
