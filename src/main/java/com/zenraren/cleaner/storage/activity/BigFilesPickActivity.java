/*
 * Lists large files found by a scan of external storage and deletes the selected ones. The scan
 * results and totals live in static fields of ExternalStorageScanner, which this activity reads.
 * It polls scanState until the value is -1, then builds the list in showResults. Selection is
 * tracked here as a count plus adapter positions, while the delete handler reads each file's own
 * selected flag when removing entries from scannedFiles. The scan button starts disabled and only
 * showResults enables it. Pressing it resets the selection and scan state and starts polling
 * again.
 */
package com.zenraren.cleaner.storage.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.similar.view.DynamicHeadRecyclerView;
import com.zenraren.cleaner.storage.view.DeleteBottomView;
import com.zenraren.cleaner.storage.view.FadeSlideItemAnimator;
import com.zenraren.cleaner.ui.view.CustomFontTextView;
import com.zenraren.cleaner.ui.view.MyLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import com.jaeger.library.StatusBarUtil;
import unnamed.AppLogger;
import unnamed.BigFileAdapter;
import unnamed.ClickThrottle;
import unnamed.DisplayTimeUtil;
import unnamed.ExternalStorageScanner;
import com.bumptech.glide.Glide;
import io.reactivex.schedulers.Schedulers;
import unnamed.ItemSelectListener;
import unnamed.LinearDividerDecoration;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.SelectableFile;
import unnamed.SimpleObserver;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import org.reactivestreams.Subscription;

public class BigFilesPickActivity extends Activity {

    private DynamicHeadRecyclerView recyclerView;
    private BigFileAdapter adapter;
    private DeleteBottomView deleteBottomView;
    /**
     * Number of selected rows. The delete button is enabled when this reaches 1 and disabled when
     * it returns to 0.
     */
    private int selectedCount;
    /**
     * Adapter positions of the selected rows, used to remove rows after deletion. A rescan clears
     * them.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    private TextView sizeText;
    private TextView countText;
    private LinearLayout loadingLayout;
    private CustomFontTextView scanButton;
    /**
     * Kept so onDestroy can cancel polling that is still running. A rescan overwrites it with the
     * new subscription.
     */
    private Subscription pollSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_files);
        initViews();
        startSearch();
    }

    /**
     * When the scan has already finished, the results are shown at once; otherwise the method
     * waits for the scan by polling.
     */
    private void startSearch() {
        // scan state -1: search finished
        if (ExternalStorageScanner.scanState == -1) {
            showResults();
            return;
        }
        // Polls every 200 ms. The filter lets a tick through only while scanState is -1, and take(1)
        // keeps the first, so onNext runs once, when the scan has finished.
        Flowable.interval(200L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long unused) {
                        boolean processed = false;
                        switch (ExternalStorageScanner.scanState) {
                            case -1: {
                                processed = true;
                            }
                            break;
                            default: {
                                processed = false;
                            }
                            break;
                        }
                        return processed;
                    }
                })
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        pollSubscription = subscription;
                    }
                })
                .subscribe(
                        new SimpleObserver<Long>() {
                            @Override
                            public void onNext(Long unused) {
                                // scanState is read again here on the main thread, so the branch
                                // follows its value at delivery time rather than at the filter.
                                switch (ExternalStorageScanner.scanState) {
                                    case -1: {
                                        showResults();
                                        AppLogger.logInfo("BigFIleUtil11", "SEARCHED");
                                        return;
                                    }
                                    case 1: {
                                        AppLogger.logInfo("BigFIleUtil11", "SEARCHING");
                                        // Refreshes the summary from the scanner's running totals.
                                        updateSummary();
                                        return;
                                    }
                                    default: {
                                        AppLogger.logInfo("BigFIleUtil11", "default");
                                        return;
                                    }
                                }
                            }
                        }
                );
    }

    private void initViews() {
        // Any failure to colour the status bar is swallowed, so it cannot stop the screen from
        // opening.
        try {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.vk));
        } catch (Exception ignored) {
        }
        TextView titleTextView = (TextView) findViewById(R.id.dv);
        titleTextView.setText(getResources().getString(R.string.fs));
        View backArrow = findViewById(R.id.du);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingLayout = findViewById(R.id.ef);
        scanButton = findViewById(R.id.ee);
        scanButton.setTextColor(getResources().getColor(R.color.cp));
        // The button stays disabled until showResults runs, which is the only place that enables
        // it.
        scanButton.setEnabled(false);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the screen back into its loading state for the new scan.
                loadingLayout.setVisibility(View.VISIBLE);
                scanButton.setTextColor(getResources().getColor(R.color.cp));
                scanButton.setEnabled(false);
                // the old rows and their selection go with the new scan
                selectedPositions.clear();
                selectedCount = 0;
                deleteBottomView.setImageviewEnabled(false);
                // reset the scan state before scanning again
                ExternalStorageScanner.scanState = -2;
                // scanState is now -2, so the following startSearch polls instead of showing the
                // earlier results straight away.
                ExternalStorageScanner.initIfNeeded();
                startSearch();
            }
        });
        deleteBottomView = findViewById(R.id.ed);
        deleteBottomView.setShrinkOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeat taps, so the same selection is not deleted twice.
                if (ClickThrottle.isCalledTooFrequently()) {
                    return;
                }
                // Deletion follows the selected flags on scannedFiles, not selectedPositions. The
                // iterator's remove drops entries during the loop without a
                // ConcurrentModificationException.
                Iterator<SelectableFile> it = ExternalStorageScanner.scannedFiles.iterator();
                while (it.hasNext()) {
                    SelectableFile file = it.next();
                    if (file.isSelected()) {
                        File delFile = file.getFile();
                        // The length is read before delete, because File.length returns 0 for a
                        // file that no longer exists.
                        ExternalStorageScanner.totalSize = ExternalStorageScanner.totalSize - delFile.length();
                        ExternalStorageScanner.fileCount = ExternalStorageScanner.fileCount + -1;
                        delFile.delete();
                        it.remove();
                    }
                }

                // remove from the highest shifted index: each earlier removal moves later items up by one
                Collections.sort(selectedPositions);
                for (int i = 0; i < selectedPositions.size(); i++) {
                    int pos = selectedPositions.get(i);
                    // Example: selected rows 3, 1, 4 sort to 1, 3, 4 and are removed at 1-0=1,
                    // 3-1=2 and 4-2=2.
                    adapter.removeAt(pos - i);
                }
                selectedPositions.clear();
                selectedCount = 0;
                // The summary uses the scanner totals that were reduced in the loop above.
                updateSummary();
                deleteBottomView.setImageviewEnabled(false);
            }
        });
        sizeText = (TextView) findViewById(R.id.ea);
        countText = (TextView) findViewById(R.id.eb);
        recyclerView = (DynamicHeadRecyclerView) findViewById(R.id.eh);
        MyLinearLayoutManager mLayoutManager = new MyLinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        LinearLayout empty = (LinearLayout) findViewById(R.id.e_);
        recyclerView.setDynamicView(empty);
        FadeSlideItemAnimator animator = new FadeSlideItemAnimator();
        recyclerView.setItemAnimator(animator);
        LinearDividerDecoration decoration = new LinearDividerDecoration(this, 1, R.drawable.ct);
        recyclerView.addItemDecoration(decoration);
    }

    private void updateSummary() {
        // Integer division truncates to whole megabytes. For example, 3,145,727 bytes gives 3071,
        // then 2.
        Long m = ExternalStorageScanner.totalSize / 1024l / 1024;
        sizeText.setText("" + m);
        countText.setText(ExternalStorageScanner.fileCount + " " + getResources().getString(R.string.g5));
    }

    @Override
    protected void onResume() {
        super.onResume();
        playEnterAnimation();
    }

    private void playEnterAnimation() {
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(deleteBottomView, "translationY", DisplayTimeUtil.dpToPx(this, 130.0F), 0);
        bottomAnimator.setDuration(500).start();
    }

    @Override
    protected void onDestroy() {
        // Stops the 200 ms polling if the activity is destroyed before the scan finishes.
        if (pollSubscription != null) {
            pollSubscription.cancel();
        }
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    /**
     * Runs once the scan has finished. It re-enables the scan button, hides the loading view, and
     * replaces any earlier adapter with a fresh BigFileAdapter.
     */
    public void showResults() {
        scanButton.setEnabled(true);
        scanButton.setTextColor(getResources().getColor(R.color.w_));
        loadingLayout.setVisibility(View.GONE);
        adapter = new BigFileAdapter(this);
        adapter.setListener(new ItemSelectListener<SelectableFile>() {
            @Override
            public void onItemSelected(boolean isSelected, SelectableFile selectableFile, int position) {
                if (isSelected) {
                    selectedCount = selectedCount + 1;
                    if (selectedCount == 1) {
                        deleteBottomView.setImageviewEnabled(isSelected);
                    }
                    // Stored boxed, so the matching remove below works by value rather than by
                    // index.
                    selectedPositions.add(new Integer(position));
                } else {
                    selectedCount = selectedCount + -1;
                    if (selectedCount == 0) {
                        deleteBottomView.setImageviewEnabled(isSelected);
                    }
                    // remove(Object) drops the entry equal to position. remove(int) would instead
                    // drop the entry at that index.
                    selectedPositions.remove(new Integer(position));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The summary is refreshed from the scanner totals each time a new adapter is installed.
        updateSummary();
    }

}
