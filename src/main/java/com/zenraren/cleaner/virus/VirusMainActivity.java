/*
 * Runs a staged privacy-scan screen whose steps chain through callbacks. onCreate wires up the
 * views and calls loadInstalledApps, which lists user-installed apps off the main thread and hands
 * them to startScanAnimation. That stage runs a 0–59% counter, cycles app icons and sweeps a
 * layout for about 20 s. When the sweep ends, scanFiles walks external storage while counting up
 * from 60%; its completion starts startProgressAnimation for 90–100%, and the final tick calls
 * showResults to fill in clipboard, browser-search and app counts. deelClick clears the clipboard
 * and browser history, slides the result cards away and opens VirusResultActivity. Every timer and
 * the sweep animator are held in fields so onDestroy can stop them.
 */
package com.zenraren.cleaner.virus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.virus.view.RadarScanView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AppInfo;
import io.reactivex.BackpressureStrategy;
import io.reactivex.FlowableEmitter;
import unnamed.AppUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import unnamed.DisplayTimeUtil;
import com.jaeger.library.StatusBarUtil;

public class VirusMainActivity extends AppCompatActivity {
    private ClipboardManager clipboardManager;
    private PackageManager packageManager;
    private ContentResolver contentResolver;
    /**
     * scanFinished is set when the file walk completes and stops the 60–90% counter from passing
     * further values. progressCancelled gates the 90–100% counter in the same way.
     */
    private boolean progressCancelled, scanFinished;
    private LinearLayout scanLayout, listLayout;
    private ImageView iconView0, iconView1, iconView2, iconView3;
    /**
     * loadInstalledApps fills this with user-installed apps other than this one. The icon carousel
     * rotates the list in place, so its size still equals the app count that showResults displays.
     */
    List<AppInfo> installedApps = new ArrayList<>();
    private TextView percentText, headerText, statusText, summaryText, itemCountText, scanTipText, searchCountText, packageCountText, threatCountText;
    private Disposable progressTimer;
    private Disposable installedLoader;
    private Disposable iconTimer;
    private Disposable countdownTimer;
    /**
     * Number of carousel laps and sweep repeats, from 1 to 10. It is set in startScanAnimation.
     */
    private int iconCount;
    private Disposable fileScanner;
    private Disposable percentTimer;
    /**
     * Last path reported by the file walk, which is also shown in statusText.
     */
    private String scanPath = "";
    private CardView cardFirst, cardSecond, cardThird;
    private RadarScanView radarView;
    private FrameLayout resultFrame;
    private ObjectAnimator scanAnimator;

    /**
     * Pops a view in by scaling both axes from 0 to 1 over 200 ms. animateOut runs the same
     * animation in reverse.
     */
    private void animateIn(View v) {
        ObjectAnimator a1 = ObjectAnimator.ofFloat(v, "ScaleX", 0.0F, 1.0F);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(v, "ScaleY", 0.0F, 1.0F);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200L);
        set.playTogether(a1, a2);
        set.start();
    }

    private void animateOut(View v) {
        ObjectAnimator a1 = ObjectAnimator.ofFloat(v, "ScaleX", 1.0F, 0.0F);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(v, "ScaleY", 1.0F, 0.0F);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200L);
        set.playTogether(a1, a2);
        set.start();
    }

    /**
     * Caches the view references that the later stages use and starts the radar sweep. The status
     * bar tint is best-effort: any exception it throws is swallowed.
     */
    private void initViews() {
        findViewById(R.id.e0).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VirusMainActivity.this.finish();
            }
        });
        try {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.vf));
        } catch (Exception e) {
        }
        headerText = (TextView) findViewById(R.id.ky);
        statusText = (TextView) findViewById(R.id.kr);
        scanLayout = (LinearLayout) findViewById(R.id.kx);
        listLayout = (LinearLayout) findViewById(R.id.ks);
        iconView0 = (ImageView) findViewById(R.id.kt);
        iconView1 = (ImageView) findViewById(R.id.ku);
        iconView2 = (ImageView) findViewById(R.id.kv);
        iconView3 = (ImageView) findViewById(R.id.kw);
        radarView = (RadarScanView) findViewById(R.id.kp);
        this.percentText = (TextView) findViewById(R.id.kq);
        summaryText = (TextView) findViewById(R.id.kc);
        itemCountText = (TextView) findViewById(R.id.ke);
        scanTipText = (TextView) findViewById(R.id.kl);
        searchCountText = (TextView) findViewById(R.id.kj);
        packageCountText = (TextView) findViewById(R.id.ko);
        threatCountText = (TextView) findViewById(R.id.kn);
        this.cardFirst = (CardView) findViewById(R.id.kf);
        this.cardSecond = (CardView) findViewById(R.id.kk);
        this.cardThird = (CardView) findViewById(R.id.km);
        resultFrame = (FrameLayout) findViewById(R.id.kd);
        radarView.startScan();
    }

    private void startScanAnimation() {
        // Emits 0 to 59 every 333 ms, starting at time zero. The percent text reaches 59% after
        // about 19.7 s, close to the 20 s that the carousel and sweep below are sized to fill.
        progressTimer = Flowable.intervalRange(0, 60, 0, 333, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    public void accept(Long aLong) {
                        try {
                            String progressPercent = aLong + "%";
                            SpannableString spanText = new SpannableString(progressPercent);
                            // 修改%的字号
                            spanText.setSpan(new AbsoluteSizeSpan(DisplayTimeUtil.dpToPx(15.0F)),
                                    progressPercent.indexOf("%"),
                                    progressPercent.indexOf("%") + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            percentText.setText(spanText);
                        } catch (Exception ignored) {
                        }
                    }
                });

        // Each of the first four ticks shows the head of installedApps and moves it to the end, so
        // the list keeps its size; with no apps the laps run without icons.
        {
            // 动画播放时间
            iconCount = Math.max(1, (installedApps.size() / 4) < 11 ? (installedApps.size() / 4) : 10);
            // iconCount is a quarter of the app count, clamped to 1..10. For example, 25 apps give
            // 6, so each lap and each sweep lasts 20000 / 6 = 3333 ms. 40 or more apps give 10,
            // and fewer than 8 give 1.
            long dur = 20000 / iconCount;
            // Each lap emits ticks 0 to 8, spaced a lap / 8 apart (3333 / 8 = 416 ms in the
            // example). Ticks 0–3 pop icons in, ticks 4–7 pop them out in reverse order, and tick
            // 8 only pads the lap. repeat runs the lap iconCount times in total.
            iconTimer = Flowable.intervalRange(0, 9, 0, 20000 / iconCount / 8, TimeUnit.MILLISECONDS)
                    .repeat(iconCount)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            if (installedApps.isEmpty()) {
                                return;
                            }
                            if (aLong == (long) 0) {
                                iconView0.setImageDrawable(AppUtil.loadIcon(installedApps.get(0).getSourceFile()));
                                installedApps.add(installedApps.remove(0));
                                animateIn(iconView0);
                            } else if (aLong == (long) 1) {
                                iconView1.setImageDrawable(AppUtil.loadIcon(installedApps.get(0).getSourceFile()));
                                installedApps.add(installedApps.remove(0));
                                animateIn(iconView1);
                            } else if (aLong == (long) 2) {
                                iconView2.setImageDrawable(AppUtil.loadIcon(installedApps.get(0).getSourceFile()));
                                installedApps.add(installedApps.remove(0));
                                animateIn(iconView2);
                            } else if (aLong == (long) 3) {
                                iconView3.setImageDrawable(AppUtil.loadIcon(installedApps.get(0).getSourceFile()));
                                installedApps.add(installedApps.remove(0));
                                animateIn(iconView3);
                            } else if (aLong == (long) 4) {
                                animateOut(iconView3);
                            } else if (aLong == (long) 5) {
                                animateOut(iconView2);
                            } else if (aLong == (long) 6) {
                                animateOut(iconView1);
                            } else if (aLong == (long) 7) {
                                animateOut(iconView0);
                            }
                        }
                    });

            // The scan layout slides from 0 to the screen width and back in dur ms, then repeats
            // iconCount − 1 more times. That gives iconCount sweeps in about 20 s, running
            // alongside the icon laps.
            ObjectAnimator animator = ObjectAnimator.ofFloat(scanLayout, "TranslationX", 0.0F, DisplayTimeUtil.getScreenWidth(this), 0.0F);
            animator.setDuration(dur);
            animator.setRepeatCount(iconCount - 1);
            scanAnimator = animator;
            animator.addListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animation) {

                }

                // scanFiles is started from this callback. That is why onDestroy removes the
                // listeners before calling cancel(): cancel also ends the animator and would
                // otherwise start the file scan.
                public void onAnimationEnd(Animator animation) {
                    scanLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                    headerText.setVisibility(View.GONE);
                    scanFiles();
                }

                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }
    }

    /**
     * Counts rows by stepping through a cursor from the browser searches provider, then closes the
     * cursor. A null cursor gives 0.
     */
    private int countBrowserSearches() {
        Cursor cursor = contentResolver.query(Uri.parse("content://browser/searches"),
                new String[]{"_id", "search", "date"}, null, null, null);
        int count = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                count++;
            }
            cursor.close();
        }

        return count;
    }

    /**
     * Below API 23 only, deletes rows from the browser provider whose bookmark column is 0,
     * leaving saved bookmarks in place. On newer releases it does nothing.
     */
    private void clearBookmarks() {
        if (Build.VERSION.SDK_INT < 23)
            contentResolver.delete(Uri.parse("content://browser/bookmarks"),
                    "bookmark = 0",
                    null);
    }

    private void scanFiles() {
        // Continues the percent from 60, ticking 60 to 90 once a second from time zero, so it
        // reaches 90% after 30 s if the walk is still running. Once scanFinished is true, the
        // filter drops the remaining ticks.
        countdownTimer = Flowable.intervalRange(60, 31, 0, 1000, TimeUnit.MILLISECONDS)
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) {
                        return !scanFinished;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    public void accept(Long aLong) {
                        try {
                            String progressPercent = aLong + "%";
                            SpannableString spanText = new SpannableString(progressPercent);
                            // 修改%的字号
                            spanText.setSpan(new AbsoluteSizeSpan(DisplayTimeUtil.dpToPx(15.0F)),
                                    progressPercent.indexOf("%"),
                                    progressPercent.indexOf("%") + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            percentText.setText(spanText);
                        } catch (Exception ignored) {
                        }
                    }
                });

        // Walks the top three levels of external storage on the IO scheduler and emits each path for
        // display.
        fileScanner = Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> emitter) {
                File file = Environment.getExternalStorageDirectory();
                // onComplete is signalled whether or not storage is mounted.
                if (Environment.getExternalStorageState().equals("mounted")) {
                    if (file.exists()) {
                        File[] files = file.listFiles();
                        // listFiles() returns null for unreadable directories
                        for (int i = 0; files != null && i < files.length; i++) {
                            File file1 = files[i];
                            // Only first-level directories are opened. Plain files at the first
                            // level are not emitted, while every entry one level below is.
                            if (file1.isDirectory()) {
                                File[] files2 = file1.listFiles();
                                for (int j = 0; files2 != null && j < files2.length; j++) {
                                    File file2 = files2[j];
                                    emitter.onNext(file2.getAbsolutePath());
                                    if (file2.isDirectory()) {
                                        File[] files3 = file2.listFiles();
                                        for (int k = 0; files3 != null && k < files3.length; k++) {
                                            emitter.onNext(files3[k].getAbsolutePath());
                                            // file2 is always a directory inside this block, so
                                            // the loop emits the first entry of files3 and then
                                            // stops. At most one third-level path appears per
                                            // second-level directory.
                                            if (file2.isDirectory())
                                                break;

                                        }
                                    }

                                }

                            }

                        }
                    }

                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               public void accept(String file) {
                                   scanPath = file;
                                   statusText.setText(scanPath);
                               }
                           },
                        new Consumer<Throwable>() {
                            // An error ends the stream without running the completion action
                            // below, so startProgressAnimation is reached only when the walk
                            // completes normally.
                            public void accept(Throwable throwable) {
                            }
                        },
                        new Action() {
                            public void run() {
                                // Setting scanFinished first stops further counter ticks from
                                // passing the filter before 90% is written here.
                                scanFinished = true;
                                SpannableString str = new SpannableString("90%");
                                // 修改%的字号
                                str.setSpan(new AbsoluteSizeSpan(DisplayTimeUtil.dpToPx(15.0F)),
                                        "90%".indexOf("%"),
                                        "90%".indexOf("%") + 1,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                percentText.setText(str);
                                startProgressAnimation();


                            }
                        });
    }

    /**
     * Builds the result cards from live counts. Clipboard items with text and browser search rows
     * decide which summary string is shown, both sources are queried again for the item total, and
     * the app count is the size of installedApps. The threat line always shows 0.
     */
    private void showResults() {
        resultFrame.setVisibility(View.VISIBLE);
        int searchCount = 0;
        int clipboardCount = 0;
        int packageCount = installedApps.size();

        // count clipboard items and browser searches
        int c = countClipboardItems();
        int s = countBrowserSearches();
        clipboardCount = c;
        searchCount = s;

        // set summary text based on clipboard and search counts
        if (clipboardCount == 0 && searchCount == 0)
            summaryText.setText(getResources().getString(R.string.h2));
        else
            summaryText.setText(getResources().getString(R.string.gu));

        // Both sources are queried again here instead of reusing c and s, so totalCount reflects
        // their state at this moment.
        int totalCount = countClipboardItems() + countBrowserSearches();
        itemCountText.setText(getResources().getString(R.string.gw, totalCount));
        scanTipText.setText(getResources().getString(R.string.gt));
        searchCountText.setText(searchCount + getResources().getString(R.string.gx));
        packageCountText.setText(getResources().getString(R.string.h4, packageCount));
        threatCountText.setText("0 " + getResources().getString(R.string.h3));
    }

    /**
     * Clears the clipboard first and, below API 23, the browser history. It then slides the three
     * cards off to the left one after another, 1 s each, so the result screen opens about 3 s
     * after the tap.
     */
    public void deelClick(View v) {
        clearClipboard();
        clearBookmarks();
        ObjectAnimator firstCardOut = ObjectAnimator.ofFloat(cardFirst, "TranslationX", 0.0F, -DisplayTimeUtil.getScreenWidth(this));
        firstCardOut.setDuration(1000L);
        firstCardOut.setInterpolator(new LinearInterpolator());
        ObjectAnimator secondCardOut = ObjectAnimator.ofFloat(cardSecond, "TranslationX", 0.0F, -DisplayTimeUtil.getScreenWidth(this));
        secondCardOut.setDuration(1000L);
        secondCardOut.setInterpolator(new LinearInterpolator());
        ObjectAnimator thirdCardOut = ObjectAnimator.ofFloat(cardThird, "TranslationX", 0.0F, -DisplayTimeUtil.getScreenWidth(this));
        thirdCardOut.setDuration(1000L);
        thirdCardOut.setInterpolator(new LinearInterpolator());
        // 播放动画
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(firstCardOut, secondCardOut, thirdCardOut);
        set.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {

                // Calling finish() after startActivity takes this scan screen off the back stack,
                // so leaving the result screen does not return here.
                Intent intent = new Intent(VirusMainActivity.this, VirusResultActivity.class);
                startActivity(intent);
                finish();

            }

            public void onAnimationCancel(Animator animation) {

            }

            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * Reads installed packages on the IO scheduler, keeps those without FLAG_SYSTEM, skips this
     * app's own package, and emits the list once. The main-thread consumer stores the list and
     * starts the scan animation. An exception completes the stream with no list, and in that case
     * startScanAnimation is not called.
     */
    public void loadInstalledApps() {
        installedLoader = Flowable.create(new FlowableOnSubscribe<ArrayList<AppInfo>>() {
            @Override
            public void subscribe(FlowableEmitter<ArrayList<AppInfo>> emitter) {
                try {
                    List<PackageInfo> infos = packageManager.getInstalledPackages(0);
                    ArrayList<AppInfo> sysApps = new ArrayList();
                    for (int i = 0; i < infos.size(); i++) {
                        PackageInfo info = infos.get(i);
                        if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            if (!info.packageName.equals(getPackageName())) {
                                AppInfo app = new AppInfo();
                                app.setLabel(info.applicationInfo.loadLabel(packageManager).toString());
                                app.setPackageName(info.packageName);
                                app.setVersionName(info.versionName);
                                app.setVersionCode(info.versionCode);
                                app.setLastUpdateTime(info.lastUpdateTime);
                                // publicSourceDir is the APK path; AppUtil.loadIcon
                                // reads icons from it.
                                app.setSourceFile(new File(info.applicationInfo.publicSourceDir));
                                sysApps.add(app);
                            }
                        }
                    }
                    emitter.onNext(sysApps);
                    emitter.onComplete();
                } catch (Exception ex) {
                    emitter.onComplete();
                }
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<AppInfo>>() {
                    @Override
                    public void accept(ArrayList<AppInfo> appInfos) {
                        try {
                            // The list is replaced, not merged; the later stages read and rotate
                            // this instance.
                            installedApps = appInfos;
                            startScanAnimation();
                        } catch (Exception ex) {
                        }
                    }
                });

    }

    /**
     * Counts clip items whose text is non-empty. A missing clip gives 0, and items that hold only
     * a URI or an intent are not counted.
     */
    public int countClipboardItems() {
        ClipData c;
        c = clipboardManager.getPrimaryClip();
        int count = 0;
        if (c != null) {
            int size = c.getItemCount();
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(c.getItemAt(i).getText()))
                    count++;
            }
        }
        return count;
    }

    public void clearClipboard() {
        // A plain-text clip with a null label and null text replaces the current one, so a later
        // countClipboardItems call finds no text and returns 0.
        ClipData cd = ClipData.newPlainText(null, null);
        clipboardManager.setPrimaryClip(cd);
    }

    public void startProgressAnimation() {
        // Emits 90 to 102 every 300 ms. Values up to 100 update the percent text, and 90 and 95
        // also change the status line. 101 does nothing, and 102, about 3.6 s in, shows the
        // results.
        percentTimer = Flowable.intervalRange(90, 13, 0, 300, TimeUnit.MILLISECONDS)
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) {
                        return !progressCancelled;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    public void accept(Long aLong) {
                        Log.d("acceptaccept", aLong + "");
                        if (aLong < 101) {
                            String progressPercent = aLong + "%";
                            SpannableString spanText = new SpannableString(progressPercent);
                            // 修改%的字号
                            spanText.setSpan(new AbsoluteSizeSpan(DisplayTimeUtil.dpToPx(15.0F)),
                                    progressPercent.indexOf("%"),
                                    progressPercent.indexOf("%") + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            percentText.setText(spanText);
                        }

                        if (aLong == 90) {
                            statusText.setText(getResources().getString(R.string.gy));
                        } else if (aLong == 95) {
                            statusText.setText(getResources().getString(R.string.gx));
                        } else if (aLong == 102) {
                            // showResults
                            showResults();
                        }
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The managers are fetched before loadInstalledApps because its background work uses
        // packageManager. initViews runs first so the views exist when that call's result starts
        // the scan animation.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virus_main);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        packageManager = this.getApplicationContext().getPackageManager();
        contentResolver = getContentResolver();

        initViews();
        loadInstalledApps();

    }

    @Override
    protected void onDestroy() {
        // Stops each stage's subscription and the sweep animator so that no callback touches the
        // views after the activity is destroyed.
        super.onDestroy();
        if (installedLoader != null && !installedLoader.isDisposed()) {
            installedLoader.dispose();
        }
        if (progressTimer != null && !progressTimer.isDisposed()) {
            progressTimer.dispose();
        }

        if (iconTimer != null && !iconTimer.isDisposed()) {
            iconTimer.dispose();
        }

        if (countdownTimer != null && !countdownTimer.isDisposed()) {
            countdownTimer.dispose();
        }
        if (fileScanner != null && !fileScanner.isDisposed()) {
            fileScanner.dispose();
        }
        if (percentTimer != null && !percentTimer.isDisposed()) {
            percentTimer.dispose();
        }
        if (scanAnimator != null) {
            scanAnimator.removeAllListeners();
            scanAnimator.cancel();
        }
        if (radarView != null) {
            radarView.stopScan();
        }
    }
}
