/*
 * Binds one row per entry of JunkScanner.cacheGroups. Each row holds a grid and a date label. The
 * grid receives the row position and loads that group's items itself, and the label shows the date
 * read from the group's first item's title.
 */
package com.zenraren.cleaner.similar.grid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenraren.cleaner.R;

import java.text.SimpleDateFormat;

import unnamed.JunkScanner;

public class NineGridAdapter extends RecyclerView.Adapter<NineGridAdapter.ItemViewHolder> {
    private Context context;

    public NineGridAdapter(Context context) {
        this.context = context;

    }

    private String formatDate(String date) {
        // 输入为秒级时间戳
        Long string_long = Long.parseLong(date) * 1000;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
        String str_rTime = simpleDateFormat.format(string_long);
        return str_rTime;
    }

    @Override
    public int getItemCount() {
        // Reads the shared list on every call, so notifyDataSetChanged after a removal picks up
        // the new size.
        return  JunkScanner.cacheGroups.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        holder.gridView.setPosition(position);
        holder.dateText.setText(formatDate(JunkScanner.cacheGroups.get(position).getItems().get(0).getTitle()));

    }

    public ItemViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.d6, parent, false);
        return new ItemViewHolder(v);
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        NineGridLayout gridView;
        TextView dateText;
        ItemViewHolder(View itemView) {
            super(itemView);
            gridView = (NineGridLayout) itemView.findViewById(R.id.qi);
            dateText = (TextView) itemView.findViewById(R.id.mc);
        }
    }




}
