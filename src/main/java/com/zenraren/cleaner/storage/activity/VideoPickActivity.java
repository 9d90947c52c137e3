/*
 * Video version of the image picker: a three-column grid of every video found, with tick selection
 * and a delete bar. Once the base class confirms permission, loadContent calls loadVideos. Its
 * callback flattens the loaded groups, recomputes the size and count totals, restores ticks from
 * selectedList and passes the list to the adapter. The select listener keeps selectedList and
 * checkedCount in step and switches the delete button at the boundary between 0 and 1. Deleting
 * adjusts the totals in place, while request 513 rescans the adapter's file path and reloads.
 */
package com.zenraren.cleaner.storage.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.similar.view.DynamicHeadRecyclerView;
import com.zenraren.cleaner.storage.filter.entity.FileGroup;
import com.zenraren.cleaner.storage.filter.entity.VideoFile;
import com.zenraren.cleaner.storage.view.DeleteBottomView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ClickThrottle;
import unnamed.DisplayTimeUtil;
import unnamed.GridDividerDecoration;
import unnamed.ItemSelectListener;
import unnamed.MediaFileDeleter;
import unnamed.MediaLoadCallback;
import unnamed.MediaLoader;
import unnamed.VideoAdapter;
import com.bumptech.glide.Glide;

/**
 * 清理垃圾的视频选择 Activity
 */
public class VideoPickActivity extends BaseStorageActivity {
    private DynamicHeadRecyclerView videoRecyclerView;
    private VideoAdapter videoAdapter;
    private TextView sizeText;
    private TextView countText;

    private DeleteBottomView deleteBottomView;
    /**
     * Ticked item count, which controls whether the delete button is enabled.
     */
    private int checkedCount;

    /**
     * Bytes shown in sizeText: the sum over all loaded videos, minus whatever each call to
     * MediaFileDeleter.deleteVideos returns.
     */
    private long selectedSize;
    private int totalCount;

    /**
     * Selected videos. The list is kept across reloads and matched to fresh objects by
     * VideoFile.equals.
     */
    private ArrayList<VideoFile> selectedList = new ArrayList<VideoFile>();

    private void initViews() {
        setStatusBarColor(getResources().getColor(R.color.vk));

        TextView mtitle = (TextView) findViewById(R.id.dv);
        mtitle.setText(getResources().getString(R.string.gg));

        findViewById(R.id.du).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        sizeText = (TextView) findViewById(R.id.ea);
        countText = (TextView) findViewById(R.id.eb);
        deleteBottomView = (DeleteBottomView) findViewById(R.id.ed);
        deleteBottomView.setShrinkOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throttled clicks are ignored. totalCount drops by the number selected (for
                // example, 12 videos with 2 ticked leave 10), and the grid is not reloaded.
                if (!ClickThrottle.isCalledTooFrequently()) {
                    totalCount -= selectedList.size();
                    selectedSize -= MediaFileDeleter.deleteVideos(selectedList);
                    selectedList.clear();
                    videoAdapter.clearSelection();
                    checkedCount = 0;
                    deleteBottomView.setImageviewEnabled(false);
                    refreshTotals();
                }
            }
        });

        videoRecyclerView = (DynamicHeadRecyclerView) findViewById(R.id.jt);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        videoRecyclerView.setLayoutManager(manager);
        videoRecyclerView.addItemDecoration(new GridDividerDecoration(this));

        videoAdapter = new VideoAdapter(this);
        videoRecyclerView.setAdapter(videoAdapter);

        LinearLayout dynamicLayout = (LinearLayout) findViewById(R.id.e_);
        videoRecyclerView.setDynamicView(dynamicLayout);
        videoAdapter.setItemSelectListener(new ItemSelectListener<VideoFile>() {
            @Override
            public void onItemSelected(boolean selected, VideoFile item, int position) {
                if (selected) {
                    selectedList.add(item);
                } else {
                    selectedList.remove(item);
                }
                // The button changes state only on the 0→1 and 1→0 transitions, so ticking several
                // videos enables it only once.
                if (selected) {
                    checkedCount++;
                    if (checkedCount == 1) {
                        deleteBottomView.setImageviewEnabled(selected);
                    }
                } else {
                    checkedCount--;
                    if (checkedCount == 0) {
                        deleteBottomView.setImageviewEnabled(selected);
                    }
                }
            }
        });
    }

    private void loadVideos() {
        MediaLoader.loadVideos(this, new MediaLoadCallback<VideoFile>() {
            @Override
            public void onLoaded(List<FileGroup<VideoFile>> fileGroups) {
                // Reset so that each load replaces the previous totals instead of adding to them.
                selectedSize = 0;
                totalCount = 0;
                List<VideoFile> results = new ArrayList<VideoFile>();
                for (FileGroup<VideoFile> fileGroup : fileGroups) {
                    results.addAll(fileGroup.getItems());
                }
                for (int i = 0; i < results.size(); i++) {
                    // Adds getFileSize() of every loaded video, whether selected or not.
                    selectedSize += results.get(i).getFileSize();
                    totalCount++;
                }
                // Restores ticks on the new objects through indexOf. Selected videos that are no
                // longer in the results are not found and are skipped.
                for (VideoFile file : selectedList) {
                    int position = results.indexOf(file);
                    if (position != -1) {
                        results.get(position).setSelected(true);
                    }
                }

                refreshTotals();
                videoAdapter.setData(results);
            }
        });
    }

    private void refreshTotals() {
        // Both divisions truncate. For example, 1,572,864 bytes becomes 1536 KB and shows 1.
        Long kb = selectedSize / 1024;
        Long mb = kb / 1024;
        sizeText.setText(mb + "");
        countText.setText(totalCount + " " + getResources().getString(R.string.g5));
    }

    private void showDeleteAnimation() {
        // Moves the delete bar from 130 dp below into place over 500 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(deleteBottomView, "translationY", DisplayTimeUtil.dpToPx(this, 130.0F), 0);
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    @Override
    void loadContent() {
        loadVideos();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Only request 513 with RESULT_OK triggers the scan and reload. Other request codes
            // and cancelled results change nothing here.
            case 513:
                if (resultCode == RESULT_OK) {
                    //通知媒体库扫描新文件后重新加载
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File file = new File(videoAdapter.filePath);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    sendBroadcast(intent);

                    loadVideos();
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before super.onCreate, because the base class may call loadContent
        // during it, and that reaches videoAdapter and the text views.
        setContentView(R.layout.b8);
        initViews();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Empties Glide's memory cache as the screen is torn down.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays the delete bar slide-in on every resume.
        showDeleteAnimation();
    }
}
