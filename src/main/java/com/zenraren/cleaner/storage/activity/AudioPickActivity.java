/*
 * Shows the device's audio files in a selectable list and deletes the selected ones. MediaLoader
 * delivers grouped results, which loadAudioFiles flattens into one list for AudioFileAdapter while
 * summing size and count. The adapter's selection callback fills selectedFiles and
 * selectedPositions, and the delete bar's handler uses and then clears both. totalSize and
 * fileCount are set by each load, reduced by each deletion and shown by updateSummary. onCreate
 * binds every view through requestStoragePermission before calling super.onCreate.
 */
package com.zenraren.cleaner.storage.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.similar.view.DynamicHeadRecyclerView;
import com.zenraren.cleaner.storage.filter.entity.AudioFile;
import com.zenraren.cleaner.storage.filter.entity.FileGroup;
import com.zenraren.cleaner.storage.view.DeleteBottomView;
import com.zenraren.cleaner.storage.view.FadeSlideItemAnimator;
import com.zenraren.cleaner.ui.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AudioFileAdapter;
import unnamed.ClickThrottle;
import unnamed.DisplayTimeUtil;
import com.bumptech.glide.Glide;
import unnamed.ItemSelectListener;
import unnamed.LinearDividerDecoration;
import unnamed.MediaFileDeleter;
import unnamed.MediaLoadCallback;
import unnamed.MediaLoader;

public class AudioPickActivity extends BaseStorageActivity {


    private DynamicHeadRecyclerView recyclerView;
    private AudioFileAdapter adapter;
    private DeleteBottomView deleteBottomView;
    /**
     * Survives reloads, so loadAudioFiles can mark the same files as selected again in the fresh
     * list.
     */
    private ArrayList<AudioFile> selectedFiles = new ArrayList<>();
    /**
     * Number of selected rows. The selection listener toggles the delete button only when this
     * goes from 0 to 1 or from 1 to 0.
     */
    private int selectedCount;
    /**
     * Adapter positions of the selected rows, used to remove those rows once their files are
     * deleted.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    private TextView sizeText;
    private TextView countText;

    /**
     * Running totals shown by updateSummary. Each load recomputes them and each deletion reduces
     * them.
     */
    private long totalSize;
    private int fileCount;

    /**
     * Binds the title, back arrow, summary texts, delete bar and list, and installs the delete and
     * selection handlers. It must run before any of those fields is used.
     */
    private void requestStoragePermission() {
        TextView titleTextView = findViewById(R.id.dv);
        titleTextView.setText(getResources().getString(R.string.fz));
        View backArrow = findViewById(R.id.du);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sizeText = findViewById(R.id.ea);
        countText = findViewById(R.id.eb);
        deleteBottomView = findViewById(R.id.ed);
        deleteBottomView.setShrinkOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeat taps, so the same selection is not handled twice.
                if (ClickThrottle.isCalledTooFrequently()) {
                    return;
                }
                // The count falls by the size of the selection, and the size falls by the value
                // deleteAudios returns for the selected files.
                fileCount = fileCount - selectedFiles.size();
                totalSize = totalSize - MediaFileDeleter.deleteAudios(selectedFiles);
                // remove from the highest shifted index: each earlier removal moves later items up by one
                Collections.sort(selectedPositions);
                for (int i = 0; i < selectedPositions.size(); i++) {
                    // Example: sorted positions 2, 5, 7 are removed at 2-0=2, 5-1=4 and 7-2=5.
                    int pos = selectedPositions.get(i);
                    adapter.removeAt(pos - i);
                }
                // All three selection fields are reset together, so they stay consistent with the
                // now empty selection.
                selectedPositions.clear();
                selectedFiles.clear();
                selectedCount = 0;
                deleteBottomView.setImageviewEnabled(false);
                updateSummary();
            }
        });

        recyclerView = findViewById(R.id.ec);
        MyLinearLayoutManager mLayoutManager = new MyLinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        LinearDividerDecoration decoration = new LinearDividerDecoration(this, 1, R.drawable.ct);
        recyclerView.addItemDecoration(decoration);
        adapter = new AudioFileAdapter(this);
        recyclerView.setAdapter(adapter);
        FadeSlideItemAnimator animator = new FadeSlideItemAnimator();
        recyclerView.setItemAnimator(animator);
        LinearLayout empty = findViewById(R.id.e_);
        recyclerView.setDynamicView(empty);
        adapter.setListener(new ItemSelectListener<AudioFile>() {
            @Override
            public void onItemSelected(boolean isSelected, AudioFile data, int position) {
                if (isSelected) {
                    selectedFiles.add(data);
                    selectedPositions.add(new Integer(position));
                } else {
                    selectedFiles.remove(data);
                    // The boxed value makes this call remove(Object), which drops the entry equal
                    // to position. remove(int) would drop the entry at that index.
                    selectedPositions.remove(new Integer(position));
                }
                if (isSelected) {
                    selectedCount = selectedCount + 1;
                    // The button is enabled on the first selection and disabled when the last one
                    // is cleared, not on every toggle.
                    if (selectedCount == 1) {
                        deleteBottomView.setImageviewEnabled(isSelected);
                    }
                } else {
                    selectedCount = selectedCount - 1;
                    if (selectedCount == 0) {
                        deleteBottomView.setImageviewEnabled(isSelected);
                    }
                }
            }
        });
        setStatusBarColor(getResources().getColor(R.color.vk));
    }

    @Override
    void loadContent() {
        // Loading always goes through loadAudioFiles, which also runs again after a successful
        // result for request 769.
        loadAudioFiles();
    }


    private void loadAudioFiles() {
        MediaLoader.loadAudios(this, new MediaLoadCallback<AudioFile>() {
            @Override
            public void onLoaded(List<FileGroup<AudioFile>> collection) {
                // The totals start again from zero because this callback rebuilds them from the
                // full list each time it runs.
                totalSize = 0;
                fileCount = 0;
                List<AudioFile> files = new ArrayList<AudioFile>();
                // Groups are flattened in their given order into the single list the adapter
                // shows.
                for (FileGroup<AudioFile> group : collection) {
                    files.addAll(group.getItems());
                }
                for (int i = 0; i < files.size(); i++) {
                    totalSize = totalSize + files.get(i).getFileSize();
                    fileCount = fileCount + 1;
                }

                //handle selection
                for (AudioFile selectedFile : selectedFiles) {
                    // Matching uses indexOf, so AudioFile's equals decides whether a previously
                    // selected file is found. Files no longer present are skipped.
                    int index = files.indexOf(selectedFile);
                    if (index != -1) {
                        files.get(index).setSelected(true);
                    }
                }

                updateSummary();
                adapter.setItems(files);
            }
        });
    }

    private void updateSummary() {
        // Integer division truncates to whole megabytes. For example, 5,000,000 bytes gives 4882,
        // then 4.
        Long m = totalSize / 1024l / 1024;
        sizeText.setText("" + m);
        countText.setText(fileCount + " " + getResources().getString(R.string.g5));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 769:
                if (resultCode == RESULT_OK) {
                    loadAudioFiles();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and all view fields are set up before super.onCreate runs.
        setContentView(R.layout.a5);
        requestStoragePermission();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Releases Glide's in-memory image cache when the screen is destroyed.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playEnterAnimation();
    }

    private void playEnterAnimation() {
        // Slides the delete bar up from 130 dp below its resting place to its rest position over
        // 500 ms, on every resume.
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(deleteBottomView, "translationY", DisplayTimeUtil.dpToPx(this, 130.0F), 0);
        bottomAnimator.setDuration(500).start();
    }


}
