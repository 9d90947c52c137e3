/*
 * Grid screen that lists every image found, lets the user tick images and deletes the ticked ones.
 * Once the base class confirms permission, loadContent calls loadImages. Its callback flattens the
 * loaded groups into one list, recomputes the size and count totals, re-marks items still in
 * selectedList and hands the list to the adapter. The adapter's select listener keeps selectedList
 * and checkedCount in step and enables the delete button only while something is ticked. Results
 * from other screens either reload the list or replace the whole selection.
 */
package com.zenraren.cleaner.storage.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.similar.view.DynamicHeadRecyclerView;
import com.zenraren.cleaner.storage.filter.entity.FileGroup;
import com.zenraren.cleaner.storage.filter.entity.ImageFile;
import com.zenraren.cleaner.storage.view.DeleteBottomView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ClickThrottle;
import unnamed.DisplayTimeUtil;
import unnamed.GridDividerDecoration;
import unnamed.ImageAdapter;
import com.bumptech.glide.Glide;
import unnamed.ItemSelectListener;
import unnamed.MediaFileDeleter;
import unnamed.MediaLoadCallback;
import unnamed.MediaLoader;

/**
 * 清理垃圾的图像选取界面
 */
public class ImagePickActivity extends BaseStorageActivity {
    private DynamicHeadRecyclerView imageRecyclerView;
    private ImageAdapter imageAdapter;
    private TextView sizeText;
    private TextView countText;
    private DeleteBottomView deleteBottomView;
    /**
     * Number of ticked items. The delete button is switched only when this count crosses between 0
     * and 1.
     */
    private int checkedCount;

    /**
     * Bytes shown in sizeText. loadImages sets it to the sum over all loaded images, and each
     * delete subtracts whatever MediaFileDeleter.deleteImages returns.
     */
    private long selectedSize;
    private int totalCount;

    private int selectedListSize = 0;

    /**
     * Items the user has ticked. The list is kept across reloads and matched to fresh ImageFile
     * objects by equals, both in loadImages and for request 258.
     */
    public ArrayList<ImageFile> selectedList = new ArrayList<ImageFile>();

    private void initViews() {
        System.gc();
        setStatusBarColor(getResources().getColor(R.color.vk));

        TextView mtitle = (TextView) findViewById(R.id.dv);
        mtitle.setText(getResources().getString(R.string.g2));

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
                // Clicks that ClickThrottle reports as too frequent are ignored. The grid is not
                // reloaded and the totals are adjusted in place: for example, 10 images with 3
                // ticked leave totalCount at 7.
                if (!ClickThrottle.isCalledTooFrequently()) {
                    totalCount -= selectedList.size();
                    selectedSize -= MediaFileDeleter.deleteImages(selectedList);
                    selectedList.clear();
                    imageAdapter.clearSelection();
                    checkedCount = 0;
                    deleteBottomView.setImageviewEnabled(false);
                    refreshTotals();
                }
            }
        });

        imageRecyclerView = (DynamicHeadRecyclerView) findViewById(R.id.gt);
        // Three columns per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        imageRecyclerView.setLayoutManager(manager);
        imageRecyclerView.addItemDecoration(new GridDividerDecoration(this));

        imageAdapter = new ImageAdapter(this);
        imageRecyclerView.setAdapter(imageAdapter);

        LinearLayout dynamicLayout = (LinearLayout) findViewById(R.id.e_);
        imageRecyclerView.setDynamicView(dynamicLayout);
        imageAdapter.setItemSelectListener(new ItemSelectListener<ImageFile>() {

            @Override
            public void onItemSelected(boolean selected, ImageFile item, int position) {
                if (selected) {
                    selectedList.add(item);
                    selectedListSize++;
                } else {
                    selectedList.remove(item);
                    selectedListSize--;
                }

                // The button changes only on the 0→1 and 1→0 transitions. Ticking two items and
                // unticking one keeps it on, and unticking the second turns it off.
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

    private void loadImages() {
        MediaLoader.loadImages(this, new MediaLoadCallback<ImageFile>() {

            @Override
            public void onLoaded(List<FileGroup<ImageFile>> fileGroups) {
                // The counters are reset first so that a reload after a result from another screen
                // replaces the old totals rather than adding to them.
                selectedSize = 0;
                totalCount = 0;
                List<ImageFile> results = new ArrayList<ImageFile>();
                for (FileGroup<ImageFile> fileGroup : fileGroups) {
                    results.addAll(fileGroup.getItems());
                }

                for (int i = 0; i < results.size(); i++) {
                    // Sums getFileSize() over every loaded file, not only the selected ones.
                    selectedSize += results.get(i).getFileSize();
                    totalCount++;
                }

                // A reload produces new objects, so earlier ticks are restored through indexOf,
                // which relies on ImageFile.equals. Entries no longer present are skipped but stay
                // in selectedList.
                for (ImageFile file : selectedList) {
                    int position = results.indexOf(file);
                    if (position != -1) {
                        results.get(position).setSelected(true);
                    }
                }
                refreshTotals();
                imageAdapter.setData(results);
            }
        });
    }

    private void refreshTotals() {
        // Both divisions truncate. For example, 5,767,168 bytes gives 5632 KB and shows 5, and
        // anything under 1,048,576 bytes shows 0.
        Long kb = selectedSize / 1024;
        Long mb = kb / 1024;
        sizeText.setText(mb + "");
        countText.setText(totalCount + " " + getResources().getString(R.string.g5));
    }

    private void showDeleteAnimation() {
        // Slides the delete bar up from 130 dp below its resting place to 0 over 500 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(deleteBottomView, "translationY", DisplayTimeUtil.dpToPx(this, 130.0F), 0);
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    @Override
    void loadContent() {
        loadImages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any result other than RESULT_OK leaves the current list untouched. On success, the
            // path held in imageAdapter.filePath is scanned before loadImages runs.
            case 257:
                if (resultCode == RESULT_OK) {
                    //通知媒体库扫描新文件后重新加载
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File file = new File(imageAdapter.filePath);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    sendBroadcast(intent);

                    loadImages();
                }
                break;
            // Request 258 returns a full replacement selection under the extra ResultBrowserImage.
            // selectedList, both counters and the tick state of every adapter item are rewritten
            // from it, and the grid is redrawn without reloading from storage.
            case 258:
                if (resultCode == RESULT_OK) {
                    ArrayList<ImageFile> mList = data.getParcelableArrayListExtra("ResultBrowserImage");
                    selectedListSize = mList.size();
                    checkedCount = selectedListSize;

                    selectedList.clear();
                    selectedList.addAll(mList);

                    Log.d("mSelectedList", selectedList.size() + "");
                    if (selectedList.size() == 0) {
                        deleteBottomView.setImageviewEnabled(false);
                    } else {
                        deleteBottomView.setImageviewEnabled(true);
                    }

                    List<ImageFile> allList = imageAdapter.getAllItems();
                    for (ImageFile mImageBean : allList) {
                        // contains uses ImageFile.equals to match the returned parcels to the
                        // adapter's own objects.
                        if (selectedList.contains(mImageBean)) {
                            mImageBean.setSelected(true);
                        } else {
                            mImageBean.setSelected(false);
                        }
                    }
                    imageAdapter.notifyDataSetChanged();
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and the adapter are built before super.onCreate, because the base onCreate may
        // call loadContent straight away and loadImages needs imageAdapter and the text views.
        setContentView(R.layout.as);
        initViews();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Empties the Glide memory cache when this screen is destroyed.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The delete bar animation replays on every resume, including returns from other
        // activities.
        showDeleteAnimation();
    }
}
