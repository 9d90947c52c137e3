package com.zenraren.cleaner.similar.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenraren.cleaner.R;

import unnamed.JunkGroupState;
import unnamed.JunkScanner;

/**
 * The list of Similar3Activity: one row per group of similar photos in JunkScanner.cacheGroups,
 * its date over a grid of its photos that can be marked for deletion.
 */
public class SimilarGridAdapter extends BaseAdapter {

    private Context context;

    public SimilarGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return JunkScanner.cacheGroups.size();
    }

    @Override
    public JunkGroupState getItem(int position) {
        return JunkScanner.cacheGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.similar_item_group, parent, false);
        }
        JunkGroupState group = getItem(position);
        ((TextView) view.findViewById(R.id.similar_date)).setText(GroupPhotoAdapter.formatDate(group));
        ((GridView) view.findViewById(R.id.similar_grid)).setAdapter(new GroupPhotoAdapter(context, group, null));
        return view;
    }
}
