package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.storage.filter.entity.VideoFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The video grid of VideoPickActivity: square frames with the length and a check mark. The check
 * mark selects a video; a tap on the picture plays it (request 513, with its path in filePath).
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    /** Request code of the player; the screen rescans filePath when it comes back with RESULT_OK. */
    private static final int REQUEST_VIEW_VIDEO = 513;

    private Context context;
    private List<VideoFile> items = new ArrayList<VideoFile>();
    private ItemSelectListener<VideoFile> listener;
    /** Path of the video last opened in the player. */
    public String filePath;

    public VideoAdapter(Context context) {
        this.context = context;
    }

    public void setItemSelectListener(ItemSelectListener<VideoFile> listener) {
        this.listener = listener;
    }

    public void setData(List<VideoFile> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes to its items show at the next redraw.
     */
    public List<VideoFile> getAllItems() {
        return items;
    }

    /**
     * Drops the selected videos, which the screen has just deleted, and redraws the rest.
     */
    public void clearSelection() {
        Iterator<VideoFile> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isSelected()) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.storage_item_video, parent, false);
        // Three square cells fill a row.
        view.getLayoutParams().height = DisplayTimeUtil.getScreenWidth(context) / 3;
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        final VideoFile file = items.get(position);
        Glide.with(context.getApplicationContext()).load(file.getThumbnailPath()).dontAnimate().centerCrop().into(holder.thumbView);
        holder.durationView.setText(DisplayUtils.formatDuration(file.getDuration()));
        holder.checkView.setSelected(file.isSelected());
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                VideoFile item = items.get(adapterPosition);
                item.setSelected(!item.isSelected());
                holder.checkView.setSelected(item.isSelected());
                if (listener != null) {
                    listener.onItemSelected(item.isSelected(), item, adapterPosition);
                }
            }
        });
        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filePath = file.getFilePath();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file.getFileId()), "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    ((Activity) context).startActivityForResult(intent, REQUEST_VIEW_VIDEO);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;
        private ImageView checkView;
        private TextView durationView;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.storage_thumb);
            checkView = (ImageView) itemView.findViewById(R.id.storage_check);
            durationView = (TextView) itemView.findViewById(R.id.storage_duration);
        }
    }
}
