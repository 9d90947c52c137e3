/*
 * Shows each file from a big-file scan as a row with its name, size, parent folder and check mark,
 * and toggles the check when the row is tapped. The list, context and listener come from
 * BaseListAdapter, and the constructor fills the list once from
 * ExternalStorageScanner.scannedFiles. Each tap flips the SelectableFile itself, then passes the
 * new state, the item and its current position to the listener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.cleaner.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The rows of BigFilesPickActivity: name, size and folder of each file the last
 * ExternalStorageScanner run found, with a check mark. The adapter keeps its own copy of the
 * scanner's list, so the screen removes deleted files from both (the copy through removeAt).
 */
public class BigFileAdapter extends BaseListAdapter<SelectableFile, BigFileAdapter.BigFileViewHolder> {

    public BigFileAdapter(Context context) {
        // The ArrayList copy holds the same SelectableFile objects as the scanner's list, so a
        // selection made here shows through both lists; only adding and removing entries stays
        // separate.
        super(context, new ArrayList<SelectableFile>(ExternalStorageScanner.scannedFiles));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BigFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.storage_item_big_file, parent, false);
        return new BigFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BigFileViewHolder holder, int position) {
        SelectableFile selectableFile = items.get(position);
        File file = selectableFile.getFile();
        holder.nameView.setText(file.getName());
        // The size is read from disk at every bind, so a file deleted since the scan gets
        // file.length() of 0.
        holder.sizeView.setText(MediaStoreHelper.formatSize(file.length()));
        holder.pathView.setText(file.getParent());
        holder.checkView.setSelected(selectableFile.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up when the tap happens, not taken from the bind, because
                // rows shift after removals. NO_POSITION means the row is being removed, so the
                // tap is dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                SelectableFile item = items.get(adapterPosition);
                item.setSelected(!item.isSelected());
                holder.checkView.setSelected(item.isSelected());
                if (listener != null) {
                    listener.onItemSelected(item.isSelected(), item, adapterPosition);
                }
            }
        });
    }

    class BigFileViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView sizeView;
        private TextView pathView;
        private ImageView checkView;

        BigFileViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.storage_name);
            sizeView = (TextView) itemView.findViewById(R.id.storage_size);
            pathView = (TextView) itemView.findViewById(R.id.storage_path);
            checkView = (ImageView) itemView.findViewById(R.id.storage_check);
        }
    }
}
