/*
 * RecyclerView adapter that shows audio files as rows with a name, a formatted duration and a
 * selection toggle; the list and the listener live in BaseListAdapter. onCreateViewHolder inflates
 * a row, and AudioViewHolder finds its three views once. onBindViewHolder hands off to bindItem,
 * which fills the row and attaches two click handlers. Toggling the checkbox writes the new state
 * back into the AudioFile and reports it to the ItemSelectListener; tapping the row opens the
 * file.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.storage.filter.entity.AudioFile;

import java.util.ArrayList;

public class AudioFileAdapter extends BaseListAdapter<AudioFile, AudioFileAdapter.AudioViewHolder> {

    public AudioFileAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public AudioFileAdapter(Context context, ArrayList<AudioFile> items) {
        super(context, items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void bindItem(final AudioViewHolder holder, int position) {
        final AudioFile file = items.get(position);
        holder.nameView.setText(file.getFileName());
        // measure(0, 0) uses unspecified specs, which gives the name's natural one-line width. On
        // a 1080px screen at density 3, names wider than 1080 - 360 = 720px get two lines.
        holder.nameView.measure(0, 0);
        if (holder.nameView.getMeasuredWidth() > (DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 120))) {
            holder.nameView.setLines(2);
        } else {
            holder.nameView.setLines(1);
        }
        holder.sizeView.setText(DisplayUtils.formatDuration(file.getDuration()));
        // Selection and line count are set on every bind because a recycled holder still shows the
        // state of the row it held before.
        if (file.isSelected()) {
            holder.checkBox.setSelected(true);
        } else {
            holder.checkBox.setSelected(false);
        }
        // The listener looks up the item by its position at click time, so it updates the item the
        // row shows now, not the one captured at bind.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    holder.checkBox.setSelected(false);
                } else {
                    holder.checkBox.setSelected(true);
                }
                // The click has already toggled the checkbox. The item and listener are updated
                // only when holder.getAdapterPosition() isn't -1.
                if (holder.getAdapterPosition() != -1) {
                    items.get(holder.getAdapterPosition()).setSelected(holder.checkBox.isSelected());
                    if (listener != null) {
                        listener.onItemSelected(holder.checkBox.isSelected(), items.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                    }
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The row click uses the file captured at bind time. Any exception from
                    // building or starting the intent is swallowed, so the tap then does nothing.
                    Intent intent = FileOpenIntents.getAudioFileIntent(context.getApplicationContext(), file.getFilePath());
                    context.startActivity(intent);
                } catch (Exception ignore) {
                }
            }
        });

    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public AudioViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.de, parent, false);
        return new AudioViewHolder(view);
    }

    /**
     * Holds the name, duration and toggle views so that bindItem doesn't look them up on every
     * bind.
     */
    class AudioViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView sizeView;
        private ImageView checkBox;

        public AudioViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.rl);
            sizeView = (TextView) itemView.findViewById(R.id.rm);
            checkBox = (ImageView) itemView.findViewById(R.id.gr);
        }
    }
}
