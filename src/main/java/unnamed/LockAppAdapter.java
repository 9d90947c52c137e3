package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.applock.bean.CommLockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-lock list: icon, name and a lock toggle per app. A tap on the toggle stores the
 * choice at once; the lock loop reads it from the table.
 */
public class LockAppAdapter extends RecyclerView.Adapter<LockAppAdapter.LockViewHolder> {
    private final Context context;
    private List<CommLockInfo> items = new ArrayList<>();

    public LockAppAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CommLockInfo> list) {
        items = list == null ? new ArrayList<CommLockInfo>() : list;
        notifyDataSetChanged();
    }

    /**
     * Stores every row's choice, each chosen app locked from now on (none counts as unlocked).
     * Called once the pattern is set and the lock is switched on.
     */
    public void commitLocks() {
        for (CommLockInfo info : items) {
            info.setSetUnLock(false);
            info.save();
        }
    }

    @Override
    public LockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lock_app, parent, false);
        return new LockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LockViewHolder holder, int position) {
        final CommLockInfo info = items.get(position);
        holder.icon.setImageDrawable(AppUtil.getAppIcon(info.getPackageName()));
        holder.name.setText(info.getAppName());
        holder.lockToggle.setSelected(info.isLocked());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.setLocked(!info.isLocked());
                info.setSetUnLock(false);
                info.save();
                holder.lockToggle.setSelected(info.isLocked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class LockViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        ImageView lockToggle;

        LockViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.lock_app_icon);
            name = (TextView) itemView.findViewById(R.id.lock_app_name);
            lockToggle = (ImageView) itemView.findViewById(R.id.lock_app_toggle);
        }
    }
}
