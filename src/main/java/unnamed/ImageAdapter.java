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

import com.bumptech.glide.Glide;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.storage.filter.entity.ImageFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The image grid of ImagePickActivity: square thumbnails with a check mark. The check mark selects
 * an image; a tap on the picture opens it in a viewer (request 257, with its path in filePath).
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    /** Request code of the viewer; the screen rescans filePath when it comes back with RESULT_OK. */
    private static final int REQUEST_VIEW_IMAGE = 257;

    private Context context;
    private List<ImageFile> items = new ArrayList<ImageFile>();
    private ItemSelectListener<ImageFile> listener;
    /** Path of the image last opened in the viewer. */
    public String filePath;

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public void setItemSelectListener(ItemSelectListener<ImageFile> listener) {
        this.listener = listener;
    }

    public void setData(List<ImageFile> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes to its items show at the next redraw.
     */
    public List<ImageFile> getAllItems() {
        return items;
    }

    /**
     * Drops the selected images, which the screen has just deleted, and redraws the rest.
     */
    public void clearSelection() {
        Iterator<ImageFile> iterator = items.iterator();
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
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.storage_item_image, parent, false);
        // Three square cells fill a row.
        view.getLayoutParams().height = DisplayTimeUtil.getScreenWidth(context) / 3;
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        final ImageFile file = items.get(position);
        Glide.with(context.getApplicationContext()).load(file.getFilePath()).dontAnimate().centerCrop().into(holder.thumbView);
        holder.checkView.setSelected(file.isSelected());
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                ImageFile item = items.get(adapterPosition);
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
                intent.setDataAndType(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file.getFileId()), "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    ((Activity) context).startActivityForResult(intent, REQUEST_VIEW_IMAGE);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;
        private ImageView checkView;

        ImageViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.storage_thumb);
            checkView = (ImageView) itemView.findViewById(R.id.storage_check);
        }
    }
}
