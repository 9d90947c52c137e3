/*
 * Shows similar-file groups from JunkScanner in a DynamicHeadRecyclerView, with a head view that
 * drags resize and a header showing the total size and item count. When JunkScanner.state is
 * already 1, the list and header are set up at once. Otherwise a 200 ms background poll waits for
 * state 1 or 2, then calls onScanFinished and updateHeader once on the main thread. The delete bar
 * removes the selected items, refreshes the header and list, and disables itself. onDestroy
 * disposes the poll and clears Glide's memory cache.
 */
package com.zenraren.cleaner.similar.findsimilary.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenraren.cleaner.R;
import unnamed.JunkScanner;
import com.zenraren.cleaner.similar.findsimilary.view.DynamicHeadRecyclerView;
import com.zenraren.cleaner.similar.grid.SimilarRecycleViewAdapter;
import unnamed.ClickThrottle;
import com.zenraren.cleaner.storage.view.DeleteBottomView;

import java.util.concurrent.TimeUnit;

public class Similar4Activity extends Activity {

    private DynamicHeadRecyclerView groupList;

    public DeleteBottomView deleteBar;
    /**
     * Reset to 0 after each delete; nothing in this file raises it.
     */
    public int selectedCount = 0;

    private TextView storageText;
    private TextView countText;

    private SimilarRecycleViewAdapter adapter;
	private LinearLayout loadingView;
	private LinearLayout headView;
	private Disposable scanWait;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_4);
        initViews();
		checkScanResult();

    }

	private void checkScanResult() {
		if(JunkScanner.state == 1) {
			loadingView.setVisibility(View.GONE);
			initAdapter();
			updateHeader();
		} else {
			// take(1) ends polling on the first tick that sees state 1 or 2, so the callback runs
			// at most once.
			scanWait = Flowable.interval(200 , TimeUnit.MILLISECONDS)
					.subscribeOn(io.reactivex.schedulers.Schedulers.io())
					.filter(new Predicate<Long>() {
						@Override
						public boolean test(Long aLong) {
							switch(JunkScanner.state) {
								case 1:
									return true;
								case 2:
									return true;
								default:
									return false;
							}
						}
					})
					.take(1)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<Long>() {
						@Override
						public void accept(Long aLong) {
							onScanFinished();
							// Runs for state 2 as well, so the totals are shown even when no list
							// is built.
							updateHeader();
						}
					});
		}

	}

	private void initViews() {
        TextView title = (TextView) findViewById(R.id.tv_name);
        title.setText(this.getResources().getString(R.string.space_dupliacte));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deleteBar = (DeleteBottomView) findViewById(R.id.deletebottom_delete);
        deleteBar.setShrinkOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// Taps are ignored while ClickThrottle.isCalledTooFrequently() is true.
				if(!ClickThrottle.isCalledTooFrequently()) {
					JunkScanner.removeSelected();
					updateHeader();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					// Once items are removed, the selection is empty, so the delete button is
					// disabled.
					selectedCount = 0;
					deleteBar.setImageviewEnabled(false);
				}
            }
        });

        groupList = (DynamicHeadRecyclerView) findViewById(R.id.group_list);
		headView = (LinearLayout) findViewById(R.id.ll_head);
		loadingView = (LinearLayout) findViewById(R.id.ll_loading);

        storageText = (TextView) findViewById(R.id.tv_storage);
        countText = (TextView) findViewById(R.id.tv_num);

		// Must follow the findViewById calls; the list reads this head view on its first touch.
		groupList.setDynamicView(headView);
    }

	private void updateHeader() {
		// Treats totalSize as bytes and truncates to whole MB: 5,767,168 bytes shows 5; anything
		// under 1 MB shows 0.
		Long size = JunkScanner.totalSize / 1024L / 1024L;
		storageText.setText("" + size);
		countText.setText(JunkScanner.itemCount + " " + this.getResources().getString(R.string.space_similar_files_to));
	}

    /**
     * Hides the loading view and shows the list once similar files were found.
     */
    public void onScanFinished() {
        // State 2 leaves the loading view visible; no adapter is set.
        if(JunkScanner.state == 2) {
        } else if(JunkScanner.state == 1) {
			loadingView.setVisibility(View.GONE);
            initAdapter();
        }
    }

    /**
     * Builds a fresh adapter each call, with a LinearLayoutManager for a vertical list.
     */
    public void initAdapter() {
        adapter = new SimilarRecycleViewAdapter(this);
        groupList.setLayoutManager(new LinearLayoutManager(this));
        groupList.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        if (scanWait != null) {
            scanWait.dispose();
        }
        // Drops Glide's in-memory cache as the screen closes.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }
}
