/*
 * Shows how device storage is split between images, audio, video, installed apps, junk and
 * documents, and draws the split as an animated chart. loadContent inflates the layout, binds
 * views and row clicks, then requestStoragePermission runs the image, audio, video and app
 * loaders. Their emissions are summed, and the fourth one triggers updateChart, which reads the
 * byte totals the loaders left in fields. Junk and document results come from static scanner
 * state, which two 300 ms interval streams poll until onDestroy sets the destroyed flag. Rows open
 * picker screens, and results for request codes 3154, 3155 and 3156 refresh the matching rows.
 */
package com.zenraren.cleaner.storage.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;
import com.zenraren.cleaner.CustomApplication;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.appmanager_new.AppManagerActivity_New;
import com.zenraren.cleaner.similar.activity.Similar4Activity;
import com.zenraren.cleaner.storage.filter.entity.AudioFile;
import com.zenraren.cleaner.storage.filter.entity.FileGroup;
import com.zenraren.cleaner.storage.filter.entity.ImageFile;
import com.zenraren.cleaner.storage.filter.entity.VideoFile;
import com.zenraren.cleaner.storage.view.SpacePercentView;
import com.zenraren.cleaner.utils.memory.MemoryFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.Analytics;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.BackpressureStrategy;
import unnamed.ClickThrottle;
import io.reactivex.functions.BiFunction;
import unnamed.DisplayTimeUtil;
import unnamed.ExternalStorageScanner;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import com.bumptech.glide.Glide;
import unnamed.JunkGroupState;
import unnamed.JunkItem;
import unnamed.JunkScanner;
import unnamed.MediaLoadCallback;
import unnamed.MediaLoader;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.SimpleObserver;
import unnamed.StorageStats;
import io.reactivex.Flowable;
import io.reactivex.functions.Predicate;

public class SpaceAnlysisActivity extends BaseStorageActivity {


    private TextView storageText;
    private TextView junkText;
    private ImageView thumbView1;
    private ImageView thumbView2;
    private ImageView thumbView3;
    private TextView imageCountText;
    private TextView audioSizeText;
    private TextView audioCountText;
    private TextView docSizeText;
    private TextView videoSizeText;
    private TextView appSizeText;
    private TextView videoCountText;
    private TextView docCountText;
    private TextView appCountText;

    private ImageView imageIcon;
    private ImageView imageEmptyIcon;
    private TextView imageEmptyText;
    private LinearLayout audioContentLayout;
    private ImageView audioIcon;
    private ImageView audioEmptyIcon;
    private TextView audioEmptyText;
    private LinearLayout videoLayout;
    private ImageView videoIcon;
    private ImageView videoEmptyIcon;
    private TextView videoEmptyText;
    private LinearLayout docLayout;
    private ImageView docIcon;
    private ImageView docEmptyIcon;
    private TextView docEmptyText;

    private LinearLayout appLayout;
    private ImageView appIcon;
    private TextView appEmptyText;
    private LinearLayout progressLayout;

    private ProgressBar junkProgressBar;
    private ProgressBar docProgressBar;
    private SpacePercentView storagePercentView;
    //row
    private LinearLayout summaryLayout;
    private LinearLayout imageLayout;
    private LinearLayout audioRowLayout;
    private LinearLayout videoRowLayout;
    private LinearLayout appRowLayout;
    private LinearLayout similarLayout;
    private LinearLayout unusedLayout;
    private LinearLayout docRowLayout;
    private LinearLayout bigFilesLayout;
    private TextView similarText;
    private TextView imageSizeText;
    /**
     * Order matters: loadThumbnails fills index 0, 1 and 2 in the order they are added here, so
     * all three views must be added before it runs.
     */
    private ArrayList<ImageView> thumbViews = new ArrayList<>();
    public final static Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Items equal to an entry here are marked selected each time images are loaded; the lookup
     * relies on ImageFile equality.
     */
    public ArrayList<ImageFile> selectedImages = new ArrayList<>();
    private long audioBytes = 0;
    private long videoBytes = 0;
    private long audioCount = 0;
    private long videoCount = 0;
    private boolean imagesLoaded = false;
    /**
     * Static, so the count outlives this activity instance and is shared by every instance;
     * loadImages zeroes it before counting.
     */
    private static long imageCount = 0;
    private long appBytes = 0;
    private long appCount = 0;
    /**
     * Also static and set only by loadImages; updateChart adds it to the instance totals for
     * audio, video and apps.
     */
    private static long imageBytes = 0;
    /**
     * Starts true so the first requestStoragePermission call loads. It is cleared while a load
     * runs and set back by updateChart, so calls made in between do not start a second load.
     */
    private boolean needsRefresh = true;
    /**
     * Volatile because onDestroy writes it on the main thread while the polling predicates read it
     * on io scheduler threads.
     */
    private volatile boolean destroyed = false;

    /**
     * Loads image groups through MediaLoader. In the callback it recomputes the image totals,
     * emits the byte total on progress, and then shows either the empty state or the size and
     * count.
     */
    private void loadImages(final FlowableEmitter<Long> progress) {
        MediaLoader.loadImages(this, new MediaLoadCallback<ImageFile>() {
            @Override
            public void onLoaded(List<FileGroup<ImageFile>> result) {
                // Reset on every callback so a repeated load does not add onto the previous
                // totals.
                imageCount = 0;
                imageBytes = 0;
                List<ImageFile> allFiles = new ArrayList<ImageFile>();
                for (FileGroup<ImageFile> group : result) {
                    allFiles.addAll(group.getItems());
                    for (ImageFile imageFile : group.getItems()) {
                        // getFileSize() is summed as the byte total for each item.
                        imageBytes = imageBytes + imageFile.getFileSize();
                        imageCount++;
                    }
                }
                // indexOf uses equals, so an item is marked only when ImageFile equality matches a
                // stored selection; entries with no match are skipped.
                for (ImageFile image : selectedImages) {
                    int index = allFiles.indexOf(image);
                    if (index != -1) {
                        allFiles.get(index).setSelected(true);
                    }
                }
                // One value per load; requestStoragePermission counts this as one of the four
                // emissions it waits for before drawing the chart.
                progress.onNext(imageBytes);
                if (imageCount == 0) {
                    imageIcon.setVisibility(View.GONE);
                    imageCountText.setVisibility(View.GONE);
                    imageEmptyIcon.setVisibility(View.VISIBLE);
                    imageEmptyText.setVisibility(View.VISIBLE);
                    // A disabled view does not deliver clicks, so the image picker cannot be
                    // opened when there are no images.
                    imageLayout.setEnabled(false);
                } else {
                    imageIcon.setVisibility(View.VISIBLE);
                    imageCountText.setVisibility(View.VISIBLE);
                    imageEmptyIcon.setVisibility(View.GONE);
                    imageEmptyText.setVisibility(View.GONE);
                    imageLayout.setEnabled(true);
                    // Long integer division truncates to whole MiB: 5,767,168 bytes gives 5 and
                    // "5M", and anything under 1,048,576 bytes shows "0M".
                    Long imageSize = imageBytes / 1024 / 1024;
                    imageSizeText.setText(imageSize + "M");
                    String temp = imageCount + "";
                    temp += " " + getString(R.string.g3);
                    SpannableString ss1 = new SpannableString(temp);
                    // Enlarges only the count digits to 25 sp. With 42 images the text is "42 "
                    // followed by the label, and the span covers positions 0 to 2.
                    ss1.setSpan(new AbsoluteSizeSpan(DisplayTimeUtil.spToPx(25.0F)), 0, (imageCount + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    imageCountText.setText(ss1);
                }
            }
        });
    }


    /**
     * Same flow as loadImages, for video: recompute the totals, emit the bytes, then show the
     * empty state or the size and count.
     */
    private void loadVideos(final FlowableEmitter<Long> progress) {
        MediaLoader.loadVideos(this, new MediaLoadCallback<VideoFile>() {
            @Override
            public void onLoaded(List<FileGroup<VideoFile>> result) {
                videoBytes = 0;
                videoCount = 0;
                for (int i = 0; i < result.size(); i++) {
                    List<VideoFile> files = result.get(i).getItems();
                    for (int j = 0; j < files.size(); j++) {
                        videoBytes = videoBytes + files.get(j).getFileSize();
                        videoCount++;
                    }
                }
                progress.onNext(videoBytes);

                if (videoCount == 0) {
                    videoIcon.setVisibility(View.GONE);
                    // When empty, the whole count and size block is hidden, not just the icon, and
                    // the row is disabled so it cannot be opened.
                    videoLayout.setVisibility(View.GONE);
                    videoEmptyIcon.setVisibility(View.VISIBLE);
                    videoEmptyText.setVisibility(View.VISIBLE);
                    videoRowLayout.setEnabled(false);
                } else {
                    videoIcon.setVisibility(View.VISIBLE);
                    videoLayout.setVisibility(View.VISIBLE);
                    videoEmptyIcon.setVisibility(View.GONE);
                    videoEmptyText.setVisibility(View.GONE);
                    videoRowLayout.setEnabled(true);
                    SpannableString ss1 = new SpannableString(videoCount + " " + getString(R.string.ge));
                    String tmp = videoCount + "";
                    ss1.setSpan(new AbsoluteSizeSpan(DisplayTimeUtil.spToPx(25.0F)), 0, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    videoCountText.setText(ss1);
                    // The division is done on longs before widening to float, so the fraction is
                    // already gone; 5,767,168 bytes reads as "5.0M".
                    float videoSize = videoBytes / 1024 / 1024;
                    videoSizeText.setText(videoSize + "M");
                }
            }
        });
    }

    /**
     * Counts user-installed apps and sums their APK file sizes on a new thread. Back on the main
     * thread, it emits 1 on progress and refreshes the app row. The 1 only marks completion;
     * updateChart reads the byte total from appBytes.
     */
    private void loadApps(final FlowableEmitter<Long> progress) {
        Flowable
                .create(new FlowableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final FlowableEmitter<Boolean> booleanProgress) {
                        (new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The totals are reset inside the activity lock, so one scan does
                                // not zero them while another scan is still adding.

                                try {
                                    synchronized (SpaceAnlysisActivity.this) {
                                        appBytes = 0;
                                        appCount = 0;
                                        PackageManager pm = CustomApplication.getInstance().getApplicationContext().getPackageManager();
                                        List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_META_DATA);
                                        for (int i = 0; i < packs.size(); i++) {
                                            synchronized (SpaceAnlysisActivity.class) {
                                                PackageInfo p = packs.get(i);
                                                // Apps with FLAG_SYSTEM set are skipped. The size
                                                // counted is the length of publicSourceDir, and
                                                // File.length gives 0 for a path that cannot be
                                                // read.
                                                if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                                                    File file = new File(p.applicationInfo.publicSourceDir);
                                                    appBytes = appBytes + file.length();
                                                    appCount++;
                                                }
                                            }

                                        }
                                    }
                                } catch (Exception e) {
                                    // Any failure ends the loop early but still falls through to
                                    // onNext(true), so the row and chart show whatever totals were
                                    // reached.
                                    FirebaseCrash.log("SpaceAnlysisActivity 451 lines");
                                }


                                booleanProgress.onNext(true);
                            }
                        })).start();

                    }

                }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean done) {
                        // Emits 1, not the byte total, so the running sum in
                        // requestStoragePermission is images + audio + video + 1; only the number
                        // of emissions matters there.
                        progress.onNext(1L);
                        updateAppView();
                    }
                });
    }

    /**
     * Attaches the row click handlers, each gated by ClickThrottle so rapid taps start only one
     * screen. Rows opened with startActivityForResult pass the codes that onActivityResult uses to
     * refresh them. The image, audio and video pickers use startActivity, so returning from them
     * triggers no refresh.
     */
    private void bindClickListeners() {
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ClickThrottle.isCalledTooFrequently()) {
                    Intent intent = new Intent(SpaceAnlysisActivity.this, ImagePickActivity.class);
                    startActivity(intent);
                }
            }
        });
        audioRowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ClickThrottle.isCalledTooFrequently()) {
                    Intent intent = new Intent(SpaceAnlysisActivity.this, AudioPickActivity.class);
                    startActivity(intent);
                }
            }
        });
        videoRowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ClickThrottle.isCalledTooFrequently()) {
                    Intent intent = new Intent(SpaceAnlysisActivity.this, VideoPickActivity.class);
                    startActivity(intent);
                }
            }
        });
        appRowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ClickThrottle.isCalledTooFrequently()) {
                    Intent intent = new Intent(SpaceAnlysisActivity.this, AppManagerActivity_New.class);
                    startActivityForResult(intent, 3156);
                }
            }
        });
        bigFilesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ClickThrottle.isCalledTooFrequently()) {
                    Intent intent = new Intent(SpaceAnlysisActivity.this, BigFilesPickActivity.class);
                    startActivityForResult(intent, 3155);
                }
            }
        });
        similarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ClickThrottle.isCalledTooFrequently()) {
                    Intent intent = new Intent(SpaceAnlysisActivity.this, Similar4Activity.class);
                    startActivityForResult(intent, 3154);
                }
            }
        });
        // The similar label opens the same screen, with the same code 3154, as the similar row.
        similarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isCalledTooFrequently()) {
                    Intent intent = new Intent(SpaceAnlysisActivity.this, Similar4Activity.class);
                    startActivityForResult(intent, 3154);
                }
            }
        });
    }

    /**
     * Binds every view field and fills in the storage line. It must run after setContentView and
     * before anything that reads these fields.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.dv)).setText(this.getResources().getString(R.string.fr));
        // The back control closes this screen.
        findViewById(R.id.du).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        summaryLayout = (LinearLayout) findViewById(R.id.ik);
        imageLayout = (LinearLayout) findViewById(R.id.iz);
        audioRowLayout = (LinearLayout) findViewById(R.id.j4);
        videoRowLayout = (LinearLayout) findViewById(R.id.ja);
        appRowLayout = (LinearLayout) findViewById(R.id.jh);
        similarLayout = (LinearLayout) findViewById(R.id.io);
        unusedLayout = (LinearLayout) findViewById(R.id.js);
        docRowLayout = (LinearLayout) findViewById(R.id.jm);
        bigFilesLayout = (LinearLayout) findViewById(R.id.jk);
        similarLayout = (LinearLayout) findViewById(R.id.io);
        similarText = (TextView) findViewById(R.id.iu);
        storageText = (TextView) findViewById(R.id.il);
        imageSizeText = (TextView) findViewById(R.id.in);

        junkText = (TextView) findViewById(R.id.iq);
        imageCountText = (TextView) findViewById(R.id.j0);
        audioSizeText = (TextView) findViewById(R.id.j5);
        audioCountText = (TextView) findViewById(R.id.j7);
        docSizeText = (TextView) findViewById(R.id.jl);
        videoSizeText = (TextView) findViewById(R.id.jb);
        appSizeText = (TextView) findViewById(R.id.ji);
        appCountText = (TextView) findViewById(R.id.jj);
        docCountText = (TextView) findViewById(R.id.jo);
        videoCountText = (TextView) findViewById(R.id.jd);
        storagePercentView = (SpacePercentView) findViewById(R.id.im);

        thumbView1 = (ImageView) findViewById(R.id.ir);
        thumbView2 = (ImageView) findViewById(R.id.is);
        thumbView3 = (ImageView) findViewById(R.id.it);
        thumbViews.add(thumbView1);
        thumbViews.add(thumbView2);
        thumbViews.add(thumbView3);

        // Used space and total capacity come from StorageStats and are shown as "used / total".
        StorageStats stats = new StorageStats();
        long capacity = stats.getTotalBytes();
        long usedSpace = stats.getUsedBytes();
        String storage = MemoryFormatter.formatSize(usedSpace) + " / " + MemoryFormatter.formatSize(capacity);
        storageText.setText(storage);

        imageIcon = (ImageView) findViewById(R.id.j1);
        imageEmptyIcon = (ImageView) findViewById(R.id.j2);
        imageEmptyText = (TextView) findViewById(R.id.j3);
        audioContentLayout = (LinearLayout) findViewById(R.id.j6);
        audioIcon = (ImageView) findViewById(R.id.j8);
        audioEmptyIcon = (ImageView) findViewById(R.id.j9);
        audioEmptyText = (TextView) findViewById(R.id.j_);
        videoLayout = (LinearLayout) findViewById(R.id.jc);
        videoIcon = (ImageView) findViewById(R.id.je);
        videoEmptyIcon = (ImageView) findViewById(R.id.jf);
        videoEmptyText = (TextView) findViewById(R.id.jg);
        docLayout = (LinearLayout) findViewById(R.id.jn);
        docIcon = (ImageView) findViewById(R.id.jp);
        docEmptyIcon = (ImageView) findViewById(R.id.jq);
        docEmptyText = (TextView) findViewById(R.id.jr);
        progressLayout = (LinearLayout) findViewById(R.id.iv);
        appLayout = (LinearLayout) findViewById(R.id.ip);
        junkProgressBar = (ProgressBar) findViewById(R.id.iw);
        docProgressBar = (ProgressBar) findViewById(R.id.ih);
        appIcon = (ImageView) findViewById(R.id.ix);
        appEmptyText = (TextView) findViewById(R.id.iy);
        setStatusBarColor(getResources().getColor(R.color.vk));
    }

    /**
     * Feeds the chart. The four category byte totals are summed. Every figure, including total and
     * used space from a fresh StorageStats, is divided once by 1024 and cast to long, so all
     * slices share one unit; for example, 2,097,152 image bytes becomes 2048.
     */
    private void updateChart() {
        long userDataSpace = imageBytes + audioBytes + videoBytes + appBytes;
        StorageStats stats = new StorageStats();
        long totalSpace = stats.getTotalBytes();
        long usedSpace = stats.getUsedBytes();
        long usedSpace2 = userDataSpace;
        float totalMb = totalSpace * 1.0f / 1024;
        float usedMb = usedSpace * 1.0f / 1024;
        float imageMb = imageBytes * 1.0f / 1024;
        float audioMb = audioBytes * 1.0f / 1024;
        float videoMb = videoBytes * 1.0f / 1024;
        float appMb = appBytes * 1.0f / 1024;
        float userDataMb = usedSpace2 * 1.0f / 1024;
        // This is the used space not covered by the four categories, in the same unit. For
        // example, 40,000 used minus 25,000 user data gives 15,000 passed in the other slot.
        long systemSpaceMb = (long) usedMb - (long) userDataMb;
        storagePercentView.animatePercents((long) totalMb, (long) audioMb, (long) imageMb, (long) videoMb, systemSpaceMb, (long) appMb);
        // Re-arms requestStoragePermission so its next call performs a full reload.
        needsRefresh = true;

    }

    /**
     * Guard for takeWhile: ticks pass while the activity is alive, and the first tick after
     * onDestroy completes the interval stream.
     */
    private Predicate<Long> whileAlive() {
        return new Predicate<Long>() {
            @Override
            public boolean test(Long ticks) {
                return !destroyed;
            }
        };
    }

    private void pollJunkState() {
        // Checks JunkScanner.state every 300 ms on the io scheduler. Ticks where the state is 0, 1
        // or 2 pass the filter to the main thread.
        Flowable.interval(300L, TimeUnit.MILLISECONDS)
                .takeWhile(whileAlive())
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long ticks) {


                        boolean passed = false;
                        // State 0 and states 1 or 2 sit in separate cases but pass alike; any
                        // other value drops the tick and leaves the junk row as it is.
                        switch (JunkScanner.state) {
                            case 0:
                            case 1:
                                passed = true;
                                break;
                            case 2:
                                passed = true;
                                break;
                            default:
                                break;
                        }
                        return passed;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Long>() {
                    @Override
                    public void onNext(Long val) {
                        // Once the scan has ended (state 1 or 2), the junk row and thumbnails are
                        // refreshed again on every passing tick, not just once.
                        if (JunkScanner.state != 0) {
                            updateJunkView();
                            loadThumbnails();
                        } else if (JunkScanner.state == 0) {
                            appLayout.setVisibility(View.GONE);
                            similarText.setVisibility(View.GONE);
                            appIcon.setVisibility(View.GONE);
                            appEmptyText.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.VISIBLE);
                            junkProgressBar.setVisibility(View.VISIBLE);
                            appEmptyText.setVisibility(View.GONE);
                            similarLayout.setEnabled(false);
                            similarText.setEnabled(false);
                            String temp = JunkScanner.itemCount + " " + getString(R.string.gd);
                            SpannableString ss1 = new SpannableString(temp);
                            String junk = getString(R.string.gd);
                            int size = junk.length();
                            // The span ends at length minus label length, so it covers the count
                            // and the following space. With 7 items and a 4-character label, "7 "
                            // at positions 0 to 2 is enlarged.
                            ss1.setSpan(new AbsoluteSizeSpan(DisplayTimeUtil.spToPx(25.0F)), 0, ss1.length() - size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            junkText.setText(ss1);
                        }
                    }
                });
    }

    /**
     * Reloads images alone after the similar screen returns. Every emission redraws the chart
     * directly, with no counting of loaders.
     */
    private void reloadImages() {
        Flowable
                .create(new FlowableOnSubscribe<Long>() {
                    @Override
                    public void subscribe(final FlowableEmitter<Long> progress) {
                        loadImages(progress);
                    }
                }, BackpressureStrategy.LATEST)
                .subscribe(new SimpleObserver<Long>() {
                    @Override
                    public void onNext(Long count) {
                        updateChart();
                    }
                });
    }

    /**
     * Reloads apps alone after the app manager returns; the single completion emission redraws the
     * chart.
     */
    private void reloadApps() {
        Flowable
                .create(new FlowableOnSubscribe<Long>() {
                    @Override
                    public void subscribe(final FlowableEmitter<Long> progress) {
                        loadApps(progress);
                    }
                }, BackpressureStrategy.LATEST)
                .subscribe(new SimpleObserver<Long>() {
                    @Override
                    public void onNext(Long count) {
                        updateChart();
                    }
                });
    }

    /**
     * Shows the junk result from JunkScanner.itemCount. Zero shows the empty icon and text and
     * disables the similar controls; otherwise it shows the count and enables them. Both branches
     * hide the spinner.
     */
    private void updateJunkView() {
        if (JunkScanner.itemCount == 0) {
            appLayout.setVisibility(View.GONE);
            similarText.setVisibility(View.GONE);
            appIcon.setVisibility(View.VISIBLE);
            appEmptyText.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            junkProgressBar.setVisibility(View.GONE);
            similarLayout.setEnabled(false);
            similarText.setEnabled(false);
        } else {
            appLayout.setVisibility(View.VISIBLE);
            similarText.setVisibility(View.VISIBLE);
            appIcon.setVisibility(View.GONE);
            appEmptyText.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            junkProgressBar.setVisibility(View.GONE);
            similarLayout.setEnabled(true);
            similarText.setEnabled(true);
            String temp = JunkScanner.itemCount + " " + getString(R.string.gd);
            SpannableString ss1 = new SpannableString(temp);
            String junk = getString(R.string.gd);
            int size = junk.length();
            ss1.setSpan(new AbsoluteSizeSpan(DisplayTimeUtil.spToPx(25.0F)), 0, ss1.length() - size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            junkText.setText(ss1);
        }
    }
    /**
     * Writes appCount and appBytes into the app row; it must run on the main thread, which
     * loadApps ensures through observeOn.
     */
    private void updateAppView() {
        SpannableString ss1 = new SpannableString(appCount + " " + getString(R.string.g7));
        String temp = appCount + "";
        ss1.setSpan(new AbsoluteSizeSpan(DisplayTimeUtil.spToPx(25.0F)), 0, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        appCountText.setText(ss1);
        // Same truncation as the video row: 5,767,168 bytes shows "5.0M".
        float appSize = appBytes / 1024 / 1024;
        appSizeText.setText(appSize + "M");
    }

    /**
     * Starts the document scanner if needed and polls its static scanState every 300 ms until
     * destroyed. Only ticks seen with state -1 reach the main thread, and each one redraws the
     * document row.
     */
    private void pollDocState() {
        ExternalStorageScanner.initIfNeeded();
        Flowable.interval(300L, TimeUnit.MILLISECONDS)
                .takeWhile(whileAlive())
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long ticks) {
                        boolean passed = false;
                        switch (ExternalStorageScanner.scanState) {
                            case -1:
                                passed = true;
                                break;
                            default:
                                break;
                        }
                        return passed;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Long>() {
                    @Override
                    public void onNext(Long val) {
                        // The state is read again on the main thread because it can change between
                        // the filter on the io thread and this callback.
                        if (ExternalStorageScanner.scanState == -1) {
                            updateDocView();
                        }
                    }
                });
    }
    /**
     * Builds the document row from ExternalStorageScanner totals. The row stays visible in both
     * cases, and the pending view and spinner are hidden. The size is truncated to whole MiB with
     * long division.
     */
    private void updateDocView() {
        if (ExternalStorageScanner.fileCount == 0) {
            docEmptyIcon.setVisibility(View.VISIBLE);
            docEmptyText.setVisibility(View.VISIBLE);
            docRowLayout.setVisibility(View.VISIBLE);
            docIcon.setVisibility(View.GONE);
            unusedLayout.setVisibility(View.GONE);
            docProgressBar.setVisibility(View.GONE);
            docLayout.setVisibility(View.GONE);
        } else {
            docEmptyIcon.setVisibility(View.GONE);
            docEmptyText.setVisibility(View.GONE);
            docRowLayout.setVisibility(View.VISIBLE);
            unusedLayout.setVisibility(View.GONE);
            docProgressBar.setVisibility(View.GONE);
            docLayout.setVisibility(View.VISIBLE);
            docIcon.setVisibility(View.VISIBLE);
            Long docSize = ExternalStorageScanner.totalSize / 1024 / 1024;
            docSizeText.setText(docSize + "M");
            SpannableString ss1 = new SpannableString(ExternalStorageScanner.fileCount + " " + getString(R.string.gb));
            String temp = ExternalStorageScanner.fileCount + "";
            ss1.setSpan(new AbsoluteSizeSpan(DisplayTimeUtil.spToPx(25.0F)), 0, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            docCountText.setText(ss1);
        }
    }

    /**
     * Audio counterpart of loadVideos: it resets the totals, sums the file sizes, emits the bytes,
     * then sets the empty or filled row.
     */
    public void loadAudios(final FlowableEmitter<Long> progress) {
        MediaLoader.loadAudios(this, new MediaLoadCallback<AudioFile>() {
            @Override
            public void onLoaded(List<FileGroup<AudioFile>> result) {
                audioBytes = 0;
                audioCount = 0;
                for (int i = 0; i < result.size(); i++) {
                    List<AudioFile> files = result.get(i).getItems();
                    for (int j = 0; j < files.size(); j++) {
                        audioBytes = audioBytes + files.get(j).getFileSize();
                        audioCount++;
                    }


                }
                progress.onNext(audioBytes);

                if (audioCount == 0) {
                    audioIcon.setVisibility(View.GONE);
                    audioContentLayout.setVisibility(View.GONE);
                    audioEmptyIcon.setVisibility(View.VISIBLE);
                    audioEmptyText.setVisibility(View.VISIBLE);
                    audioRowLayout.setEnabled(false);
                } else {
                    audioIcon.setVisibility(View.VISIBLE);
                    audioContentLayout.setVisibility(View.VISIBLE);
                    audioEmptyIcon.setVisibility(View.GONE);
                    audioEmptyText.setVisibility(View.GONE);
                    audioRowLayout.setEnabled(true);
                    Long audioSize = audioBytes / 1024 / 1024;
                    audioSizeText.setText(audioSize + "M");
                    SpannableString ss1 = new SpannableString(audioCount + " " + getString(R.string.gc));
                    String tmp = audioCount + "";
                    ss1.setSpan(new AbsoluteSizeSpan(DisplayTimeUtil.spToPx(25.0F)), 0, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    audioCountText.setText(ss1);
                }
            }
        });
    }

    /**
     * Order matters: the layout must exist before initViews binds views, and views must be bound
     * before listeners are set and the loaders write to them.
     */
    @Override
    void loadContent() {
        setContentView(R.layout.b6);

        initViews();

        bindClickListeners();

        requestStoragePermission();

        // A finished scan is not restarted. Polling runs either way, so the junk row also picks up
        // a cached result.
        if (JunkScanner.finished) {
            pollJunkState();
        } else {
            JunkScanner.startScan();
            pollJunkState();
        }
        pollDocState();
    }
    /**
     * Runs the four loaders only while needsRefresh is set, and redraws the chart once all of them
     * have reported.
     */
    public void requestStoragePermission() {
        if (needsRefresh) {
            needsRefresh = false;
            Flowable
                    .create(new FlowableOnSubscribe<Long>() {
                        @Override
                        public void subscribe(final FlowableEmitter<Long> progress) {
                            // Each loader emits once on progress, so four values arrive in all
                            // when each callback fires once.
                            loadImages(progress);
                            loadAudios(progress);
                            loadVideos(progress);
                            loadApps(progress);
                        }
                    }, BackpressureStrategy.LATEST)
                    .scan(new BiFunction<Long, Long, Long>() {
                        @Override
                        public Long apply(Long value1, Long value2) {
                            return value1 + value2;
                        }
                    })
                    .elementAt(3L)
                    .subscribe(new SimpleObserver<Long>() {
                        @Override
                        public void onNext(Long count) {
                            updateChart();
                        }
                    });
        }
    }
    /**
     * Shows up to three junk item previews. All three views are hidden first, then filled with
     * Glide from JunkScanner.cacheGroups in iteration order, stopping after the third. With two
     * items, the third view stays hidden.
     */
    public void loadThumbnails() {
        for (int i = 0; i < 3; i++) {
            thumbViews.get(i).setVisibility(View.GONE);
        }
        int count = 0;
        for (JunkGroupState group : JunkScanner.cacheGroups) {
            for (JunkItem junkItem : group.getItems()) {
                thumbViews.get(count).setVisibility(View.VISIBLE);
                // Glide is given the application context, not this activity, so these loads are
                // not tied to this screen's lifecycle.
                Glide.with(CustomApplication.getInstance()).load(junkItem.getPath()).dontAnimate().centerCrop().into(thumbViews.get(count));
                count++;
                if (count > 2) {
                    // Set only when all three previews were filled; with fewer items it keeps its
                    // earlier value.
                    imagesLoaded = true;
                    return;
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so returning from these screens always refreshes. Code 3154
        // redraws junk and reloads images and previews; 3155 redraws documents from the scanner's
        // current totals without rescanning; 3156 rescans apps.
        switch (requestCode) {
            case 3154:
                updateJunkView();
                reloadImages();
                loadThumbnails();
                break;
            case 3155:
                updateDocView();
                break;
            case 3156:
                reloadApps();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a screen view under the name given; layout setup happens in loadContent.
        Analytics.trackScreen("SpaceAnalyze");
    }

    @Override
    protected void onDestroy() {
        // Set first so the polling streams end on their next tick instead of updating views that
        // are being torn down.
        destroyed = true;
        // Clears Glide's in-memory image cache, which holds the loaded previews.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }
}
