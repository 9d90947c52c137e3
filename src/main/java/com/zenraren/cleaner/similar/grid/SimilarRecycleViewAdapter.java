package com.zenraren.cleaner.similar.grid;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.similar.findsimilary.activity.Similar4Activity;

import unnamed.JunkScanner;

/**
 * The list of the older Similar4Activity: one row per group of similar photos in
 * JunkScanner.cacheGroups, its date over a grid of its photos. Marking keeps the screen's
 * selectedCount and enables its delete bar on the first mark, disables it when none is left.
 */
public class SimilarRecycleViewAdapter extends RecyclerView.Adapter<SimilarRecycleViewAdapter.GroupViewHolder> {

    private Similar4Activity activity;

    public SimilarRecycleViewAdapter(Similar4Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return JunkScanner.cacheGroups.size();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.similar_item_group, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        holder.dateText.setText(GroupPhotoAdapter.formatDate(JunkScanner.cacheGroups.get(position)));
        holder.gridView.setAdapter(new GroupPhotoAdapter(activity, JunkScanner.cacheGroups.get(position),
                new GroupPhotoAdapter.MarkListener() {
                    @Override
                    public void onMarkChanged(boolean marked) {
                        activity.selectedCount += marked ? 1 : -1;
                        if (activity.selectedCount == (marked ? 1 : 0)) {
                            activity.deleteBar.setImageviewEnabled(marked);
                        }
                    }
                }));
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText;
        private GridView gridView;

        GroupViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.similar_date);
            gridView = (GridView) itemView.findViewById(R.id.similar_grid);
        }
    }
}
