package com.zenraren.cleaner.similar.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenraren.cleaner.R;

import java.text.SimpleDateFormat;

import unnamed.JunkGroupState;
import unnamed.JunkItem;
import unnamed.JunkScanner;

/**
 * The photos of one similar group, as cells of a grid with a check mark each, for the older
 * similar-photo screens. Marking a photo queues its group in JunkScanner.pendingGroups, as the
 * nine-cell grid does, and tells the MarkListener.
 */
class GroupPhotoAdapter extends BaseAdapter {

    /** Told each time a photo is marked or unmarked. */
    interface MarkListener {
        void onMarkChanged(boolean marked);
    }

    private Context context;
    private JunkGroupState group;
    private MarkListener markListener;

    GroupPhotoAdapter(Context context, JunkGroupState group, MarkListener markListener) {
        this.context = context;
        this.group = group;
        this.markListener = markListener;
    }

    /**
     * The group's date: its first photo's title holds the second it was added.
     */
    static String formatDate(JunkGroupState group) {
        long seconds = Long.parseLong(group.getItems().get(0).getTitle());
        return new SimpleDateFormat("yyyy/MM/dd  HH:mm").format(seconds * 1000);
    }

    @Override
    public int getCount() {
        return group.getItems().size();
    }

    @Override
    public JunkItem getItem(int position) {
        return group.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.similar_item_photo, parent, false);
        }
        final JunkItem item = getItem(position);
        ImageView photoView = (ImageView) view.findViewById(R.id.similar_photo);
        final ImageView checkView = (ImageView) view.findViewById(R.id.similar_check);
        Glide.with(context.getApplicationContext()).load(item.getPath()).dontAnimate().centerCrop().into(photoView);
        checkView.setSelected(item.isMarked());
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setMarked(!item.isMarked());
                checkView.setSelected(item.isMarked());
                if (item.isMarked() && !group.isSelected()) {
                    group.setSelected(true);
                    JunkScanner.pendingGroups.add(group);
                }
                if (markListener != null) {
                    markListener.onMarkChanged(item.isMarked());
                }
            }
        });
        return view;
    }
}
