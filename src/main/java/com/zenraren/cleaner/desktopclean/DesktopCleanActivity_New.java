/*
 * Runs a one-screen cleaning animation. On each resume it restarts six spiral views and a 1.5 s
 * countdown, and it scans running processes on a worker thread. The first finished scan keeps up
 * to 30 processes and builds a number from the battery level. It then flies one app icon every 400
 * ms from the bottom of the screen toward the upper middle. When the last icon's animation ends,
 * the spirals shrink away and a result panel pops in. The scanned packages are stopped from the
 * worker thread, and an ad loaded at start can close the screen when it is dismissed.
 */
package com.zenraren.cleaner.desktopclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.cpu.AppProcessInfo;
import com.zenraren.cleaner.cpu.CpuDataUtils;
import com.zenraren.cleaner.desktopclean.view.SpiralBackGroundView;
import com.zenraren.cleaner.desktopclean.view.SpiralView;
import com.zenraren.cleaner.ui.activity.BaseActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import unnamed.AdCallback;
import unnamed.AdLoader;
import unnamed.AppUtil;
import unnamed.DisplayTimeUtil;
import unnamed.ViewUtils;
import unnamed.BlurUtils;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class DesktopCleanActivity_New extends BaseActivity {
    @BindView(R.id.gr)
    LinearLayout mAdWrapper;
    private BatteryReceiver batteryReceiver;
    /**
     * Battery percentage from the latest battery-changed broadcast. It stays 0 until the receiver
     * fires, and the scan thread reads it.
     */
    private int batteryLevel;
    private FrameLayout iconContainer;
    private int iconSize;
    /**
     * Processes shown as flying icons. The first scan result replaces this list, and icon indices
     * refer into it.
     */
    private ArrayList<AppProcessInfo> processList = new ArrayList<AppProcessInfo>();
    private Random random;
    /**
     * Maps the ad slot key to its callback so that AdLoader can find it.
     */
    private WeakHashMap adViews;
    private SpiralView spiralView1;
    private SpiralView spiralView2;
    private SpiralView spiralView3;
    private SpiralView spiralView4;
    private SpiralView spiralView5;
    private SpiralView spiralView6;
    private SpiralBackGroundView spiralBackground;
    private Disposable countdownTicker;

    /**
     * Set in initViews from BlurUtils.hasUsageAccess. When false, the scan keeps no process and
     * the result shows the cleaned view.
     */
    private boolean canScanProcesses;
    private boolean scanStarted;
    /**
     * Sum built from batteryLevel for each kept process; its integer part is the number shown in
     * resultText.
     */
    private float memoryEstimate;

    //扫描结果
    private View cleanedView;
    private View scanView;
    private TextView resultText;
    private View resultPanel;

    private Handler handler = new Handler();
    /**
     * The same six spirals in order, used when all of them must be restarted together.
     */
    private ArrayList<SpiralView> spiralViews = new ArrayList<SpiralView>();
    /**
     * Per-corner {x, y} translations that placeIcon writes and getCornerOffsetX/Y read back for
     * the fly animation.
     */
    private int[] cornerOffsetLeft = new int[2];
    private int[] cornerOffsetMidLeft = new int[2];
    private int[] cornerOffsetMidRight = new int[2];
    private int[] cornerOffsetRight = new int[2];


    @Override
    public int getLayoutId() {
        return R.layout.activity_desktop_clean_new;
    }

    @Override
    public void initViews() {
        ButterKnife.bind(this);
        iconContainer = (FrameLayout) findViewById(R.id.gd);
        resultPanel = findViewById(R.id.gl);
        resultText = (TextView) findViewById(R.id.gp);
        scanView = findViewById(R.id.gn);
        cleanedView = findViewById(R.id.gq);

        findViewById(R.id.gm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        iconSize = (int) getResources().getDimension(R.dimen.bv);
        registerBatteryReceiver();
        canScanProcesses = BlurUtils.hasUsageAccess(getApplicationContext());
        //是否显示广告
        loadAd();
        spiralView1 = (SpiralView) findViewById(R.id.gf);
        spiralView2 = (SpiralView) findViewById(R.id.gg);
        spiralView3 = (SpiralView) findViewById(R.id.gh);
        spiralView4 = (SpiralView) findViewById(R.id.gi);
        spiralView5 = (SpiralView) findViewById(R.id.gj);
        spiralView6 = (SpiralView) findViewById(R.id.gk);
        spiralBackground = (SpiralBackGroundView) findViewById(R.id.ge);
        spiralViews.add(spiralView1);
        spiralViews.add(spiralView2);
        spiralViews.add(spiralView3);
        spiralViews.add(spiralView4);
        spiralViews.add(spiralView5);
        spiralViews.add(spiralView6);
    }


    /**
     * 处理乱飞的ICON
     *
     * @param corner   角落
     * @param iconName 内容
     **/
    private void flyAppIcon(final int corner, final int iconName) {
        final ImageView icon = new ImageView(getApplicationContext());
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // iconName is an index into processList; the icon is looked up from that entry's package.
        icon.setImageDrawable(AppUtil.getAppIcon(processList.get(iconName).packageName));
        // placeIcon must run before the corner offsets are read below, because it fills them in
        // for this corner.
        placeIcon(icon, corner);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(icon,
                PropertyValuesHolder.ofFloat(View.ROTATION, 0, 270 + random.nextInt(180)),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, .6f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, .6f),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, getCornerOffsetX(corner)),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, getCornerOffsetY(corner))
        );
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                iconContainer.removeView(icon);
                // Icons start 400 ms apart and all last the same time, so the last index is also
                // the last to end, and its end triggers the result.
                if (iconName == processList.size() - 1) {
                    //最后一个图标
                    showResult();
                }
            }
        });
        anim.setDuration(900);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
    }

    /**
     * Adds the icon to iconContainer at one of four bottom positions, 40 dp up, and records the
     * translation that carries it to the upper middle.
     */
    private void placeIcon(ImageView icon, int corner) {
        switch (corner) {
            case 0:
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconSize, iconSize);
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.bottomMargin = DisplayTimeUtil.dpToPx(40f);
                layoutParams.leftMargin = DisplayTimeUtil.dpToPx(40f);
                icon.setLayoutParams(layoutParams);
                iconContainer.addView(icon);
                icon.getLocationOnScreen(cornerOffsetLeft);
                // The left edge starts at 40 dp, so a shift of half the screen width minus 40 dp
                // lands it at the center; with a 1080 px screen and 3 px per dp that is 540 − 120
                // = 420 px.
                cornerOffsetLeft[0] = DisplayTimeUtil.getScreenWidth(this) / 2 - DisplayTimeUtil.dpToPx(40f);
                // Moves up by half the screen height less 70 dp; with a 1920 px screen and 3 px
                // per dp that is −960 + 210 = −750 px. All four cases use this y.
                cornerOffsetLeft[1] = -DisplayTimeUtil.getScreenHeight(this) / 2 + DisplayTimeUtil.dpToPx(70f);
                break;
            case 1:
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(iconSize, iconSize);
                layoutParams2.gravity = Gravity.BOTTOM;
                layoutParams2.bottomMargin = DisplayTimeUtil.dpToPx(40f);
                layoutParams2.leftMargin = DisplayTimeUtil.getScreenWidth(this) / 2 - DisplayTimeUtil.dpToPx(40f);
                icon.setLayoutParams(layoutParams2);
                iconContainer.addView(icon);
                icon.getLocationOnScreen(cornerOffsetMidLeft);
                // The icon starts 40 dp left of center, so a +40 dp shift puts its left edge at
                // the center, the same end x as the other corners.
                cornerOffsetMidLeft[0] = DisplayTimeUtil.dpToPx(40f);
                cornerOffsetMidLeft[1] = -DisplayTimeUtil.getScreenHeight(this) / 2 + DisplayTimeUtil.dpToPx(70f);
                break;
            case 2:
                FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(iconSize, iconSize);
                layoutParams3.gravity = Gravity.BOTTOM;
                layoutParams3.bottomMargin = DisplayTimeUtil.dpToPx(40f);
                layoutParams3.leftMargin = DisplayTimeUtil.getScreenWidth(this) / 2 + DisplayTimeUtil.dpToPx(40f);
                icon.setLayoutParams(layoutParams3);
                iconContainer.addView(icon);
                icon.getLocationOnScreen(cornerOffsetMidRight);
                cornerOffsetMidRight[0] = -DisplayTimeUtil.dpToPx(40f);
                cornerOffsetMidRight[1] = -DisplayTimeUtil.getScreenHeight(this) / 2 + DisplayTimeUtil.dpToPx(70f);
                break;
            case 3:
                FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(iconSize, iconSize);
                layoutParams4.gravity = Gravity.BOTTOM;
                layoutParams4.bottomMargin = DisplayTimeUtil.dpToPx(40f);
                layoutParams4.leftMargin = DisplayTimeUtil.getScreenWidth(this) - DisplayTimeUtil.dpToPx(40f);
                icon.setLayoutParams(layoutParams4);
                iconContainer.addView(icon);
                icon.getLocationOnScreen(cornerOffsetRight);
                // The icon starts at screen width minus 40 dp, so this shift of 40 dp minus half
                // the width also ends at the center.
                cornerOffsetRight[0] = DisplayTimeUtil.dpToPx(40f) - DisplayTimeUtil.getScreenWidth(this) / 2;
                cornerOffsetRight[1] = -DisplayTimeUtil.getScreenHeight(this) / 2 + DisplayTimeUtil.dpToPx(70f);
                break;
        }
    }


    /**
     * 获取四个角中的其中的一个角落的坐标
     */

    private float getCornerOffsetX(int corner) {
        // Reads back what placeIcon stored for this corner. Any corner outside 0–3 gives 0, so the
        // icon would not move sideways.
        switch (corner) {
            case 0: //左
                return cornerOffsetLeft[0];

            case 1:
                return cornerOffsetMidLeft[0];

            case 2:
                return cornerOffsetMidRight[0];

            case 3:
                return cornerOffsetRight[0];

            default:
                return 0;
        }
    }

    /**
     * 获取四个角中的其中的一个角落的坐标
     */
    private float getCornerOffsetY(int corner) {
        switch (corner) {
            case 0:
                return cornerOffsetLeft[1];
            case 1:
                return cornerOffsetMidLeft[1];
            case 2:
                return cornerOffsetMidRight[1];
            case 3:
                return cornerOffsetRight[1];
            default:
                return 0;
        }
    }


    /**
     * Clears the ad slot and requests the ad for key ad_shortcut_result; AdLoader reports back
     * through the callback stored under that key.
     */
    private void loadAd() {
        //广告区域父控
        mAdWrapper.removeAllViews();
        //添加回调接口
        AdCallback altCallback = new AdCallback() {
            @Override
            public void onAdLoaded(View adView) {
                mAdWrapper.setVisibility(View.VISIBLE);
                mAdWrapper.addView(adView);
            }

            @Override
            public void onAdClosed(com.facebook.ads.Ad excl) {
                // Closing the ad destroys it and also ends this activity.
                excl.destroy();
                finish();
            }

            @Override
            public void onAdFailed(String provider) {
                // Only a failure from the provider named fb triggers the backup request; other
                // failures are ignored here.
                if (provider.equals("fb")) {
                    AdLoader.loadBackupAd(adViews, "ca-app-pub-0000000000000000/0000000000", getWindowManager().getDefaultDisplay());
                }
            }
        };
        adViews = new WeakHashMap();
        adViews.put("ad_shortcut_result", altCallback);
        //去类哪里加载广告
        AdLoader.load(adViews, AdLoader.getAdConfig("ad_shortcut_result"));
    }


    /**
     * 构造参数，注册广播
     ***/
    private void registerBatteryReceiver() {
        batteryReceiver = new BatteryReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Battery-changed broadcasts are sticky, so registering also delivers the current state
        // right away.
        registerReceiver(batteryReceiver, intentFilter);
    }

    /**
     * 扫描进程
     **/
    private void scanProcesses() {
        final ArrayList<AppProcessInfo> scanned = new ArrayList<AppProcessInfo>();
        final float[] estimate = new float[1];
        // Scanning and stopping run off the main thread, and the result goes back through handler
        // so that view work stays on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CpuDataUtils.scanProcesses(getApplicationContext(), new CpuDataUtils.ScanListener() {
                    @Override
                    public void onProcessScanned(AppProcessInfo appProcessInfo) {
                        // At most 30 processes are kept, and none without usage access. Each
                        // system process adds 2 % of batteryLevel and each other process adds 3 %:
                        // at 80 % battery, five user and two system processes give 12 + 3.2 =
                        // 15.2, shown as 15.
                        if (scanned.size() < 30 && canScanProcesses) {
                            if (appProcessInfo.system) {
                                estimate[0] = estimate[0] + batteryLevel * 2 / 100f;
                            } else {
                                estimate[0] = estimate[0] + batteryLevel * 3 / 100f;
                            }
                            scanned.add(appProcessInfo);
                        }
                    }
                });

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Icons fly only after the first scan of this activity instance; later
                        // scans in onResume still kill the packages but change neither the list
                        // nor the estimate and show no icons.
                        if (!scanStarted) {
                            scanStarted = true;
                            processList = scanned;
                            memoryEstimate = estimate[0];
                            startFlyingIcons();
                        }
                    }
                });
                // Every kept process is stopped from this worker thread after the hand-off is
                // posted, on every scan and not only the first.
                for (AppProcessInfo process : scanned) {
                    killProcess(process.packageName);
                }
            }
        }).start();
    }


    /**
     * Restarts every spiral's animation and the countdown; this is called on each resume.
     */
    private void resetSpirals() {
        for (int i = 0; i < spiralViews.size(); i++) {
            spiralViews.get(i).startAnimation();
        }
        startCountdown();
    }


    /**
     * 省电图标调用
     ***/
    private void startFlyingIcons() {
        // With an empty list no icon flies, so the result is shown at once.
        if (processList.size() == 0) {
            showResult();
            return;
        }
        // Created lazily here because flyAppIcon needs it and runs only from the tasks posted
        // below.
        if (random == null) {
            random = new Random();
        }
        for (int i = 0; i < processList.size(); i++) {
            final int finalI = i;
            // Icon i starts i × 400 ms later at a random corner from 0 to 3; with 30 icons the
            // last starts at 11.6 s and ends at 12.5 s. onDestroy removes any posts still pending.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flyAppIcon(random.nextInt(4), finalI);
                }
            }, i * 400);
        }
    }

    private void showResult() {
        hideSpirals();//隐藏之前的
        //开始显示已经结束
        if (!canScanProcesses || processList.size() == 0 || memoryEstimate == 0f) {
            scanView.setVisibility(View.GONE);
            cleanedView.setVisibility(View.VISIBLE);
        } else {
            cleanedView.setVisibility(View.GONE);
            // The cast drops the fraction, so 15.2 shows as 15, and an estimate under 1 shows as
            // 0.
            resultText.setText("" + (int) memoryEstimate);
        }
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(resultPanel,
                PropertyValuesHolder.ofFloat(View.SCALE_X, .8f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, .8f, 1f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
        );
        anim.setDuration(200);

        //当动画开启时，改变显示
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The panel becomes visible only when the animation starts, already at the
                // animation's starting scale and alpha.
                resultPanel.setScaleX(.8f);
                resultPanel.setScaleY(.8f);
                resultPanel.setAlpha(0f);
                resultPanel.setVisibility(View.VISIBLE);
            }
        });
        anim.start();
    }


    /**
     * 延迟ticker
     **/
    private void startCountdown() {
        // Emits 30 ticks, the first at once and then one every 50 ms, so the countdown lasts about
        // 1.5 s.
        countdownTicker = Flowable.intervalRange(0, 30, 0, 1000 / 20, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .map(new Function<Long, Double>() {
                    @Override
                    public Double apply(Long aLong) {
                        // Maps tick n to 1 − (n + 1) / 30, which falls from about 0.967 on the
                        // first tick to exactly 0 on the last.
                        return 1 - 1.0 / 30 * (aLong + 1);
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Double>() {
                    @Override
                    public void accept(Double aDouble) {
                        //从外部表面的圈子开始变颜色？
                        int i = spiralBackground.setShrinkRate(aDouble);
                        if (i != 0) {
                            if (i < DisplayTimeUtil.dpToPx(75f) / 2) {
                                spiralView6.setUseSeconedColor(true);
                            } else if (i < DisplayTimeUtil.dpToPx(110f) / 2) {
                                spiralView5.setUseSeconedColor(true);
                            } else if (i < DisplayTimeUtil.dpToPx(145f) / 2) {
                                spiralView4.setUseSeconedColor(true);
                            } else if (i < DisplayTimeUtil.dpToPx(180f) / 2) {
                                spiralView3.setUseSeconedColor(true);
                            } else if (i < DisplayTimeUtil.dpToPx(215f) / 2) {
                                spiralView2.setUseSeconedColor(true);
                            } else if (i < DisplayTimeUtil.dpToPx(250f) / 2) {
                                spiralView1.setUseSeconedColor(true);
                            }
                        }
                    }
                });
    }


    /**
     * 关闭任务
     **/
    public void killProcess(String packageName) {
        // A null package is skipped. Any exception from either call, such as a missing method or a
        // refused call, is caught and dropped, so a failed stop gives no sign.
        if (packageName != null) {
            try {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                am.killBackgroundProcesses(packageName);
                // forceStopPackage is not in the public ActivityManager API, so it is looked up
                // and invoked by reflection after the public kill.
                Method method = am.getClass().getDeclaredMethod("forceStopPackage", String.class);
                method.setAccessible(true);
                method.invoke(am, packageName);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Shrinks all six spirals to zero scale together over 300 ms, then hides the background view
     * when the set ends.
     */
    public void hideSpirals() {
        ObjectAnimator spiralAnim1 = ObjectAnimator.ofFloat(spiralView1, "ScaleX", 1f, 0f);
        ObjectAnimator spiralAnim2 = ObjectAnimator.ofFloat(spiralView2, "ScaleX", 1f, 0f);
        ObjectAnimator spiralAnim3 = ObjectAnimator.ofFloat(spiralView3, "ScaleX", 1f, 0f);
        ObjectAnimator spiralAnim4 = ObjectAnimator.ofFloat(spiralView4, "ScaleX", 1f, 0f);
        ObjectAnimator spiralAnim5 = ObjectAnimator.ofFloat(spiralView5, "ScaleX", 1f, 0f);
        ObjectAnimator spiralAnim6 = ObjectAnimator.ofFloat(spiralView6, "ScaleX", 1f, 0f);
        ObjectAnimator spiralAnim1_1 = ObjectAnimator.ofFloat(spiralView1, "ScaleY", 1f, 0f);
        ObjectAnimator spiralAnim2_2 = ObjectAnimator.ofFloat(spiralView2, "ScaleY", 1f, 0f);
        ObjectAnimator spiralAnim3_3 = ObjectAnimator.ofFloat(spiralView3, "ScaleY", 1f, 0f);
        ObjectAnimator spiralAnim4_4 = ObjectAnimator.ofFloat(spiralView4, "ScaleY", 1f, 0f);
        ObjectAnimator spiralAnim5_5 = ObjectAnimator.ofFloat(spiralView5, "ScaleY", 1f, 0f);
        ObjectAnimator spiralAnim6_6 = ObjectAnimator.ofFloat(spiralView6, "ScaleY", 1f, 0f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(300);
        animSet.playTogether(
                spiralAnim1,
                spiralAnim2,
                spiralAnim3,
                spiralAnim4,
                spiralAnim5,
                spiralAnim6,
                spiralAnim1_1,
                spiralAnim2_2,
                spiralAnim3_3,
                spiralAnim4_4,
                spiralAnim5_5,
                spiralAnim6_6);

        animSet.start();
        // The listener is added right after start(), which still works because the set finishes on
        // later frames.
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                spiralBackground.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it cannot change the spiral views after destruction.
        if (countdownTicker != null && !countdownTicker.isDisposed()) {
            countdownTicker.dispose();
        }
        if (mAdWrapper != null)
            mAdWrapper.removeAllViews();
        if (handler != null) {
            // A null token removes every pending post, including icon flights not yet started and
            // a scan hand-off still queued.
            handler.removeCallbacksAndMessages(null);
        }
        // Pairs with registerBatteryReceiver, which initViews calls.
        unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both branches reset the spirals, restart the countdown and scan; without usage access
        // the scan keeps no process, so the result comes at once.
        if (canScanProcesses) {
            resetSpirals();
            scanProcesses();
        } else {
            resetSpirals();
            scanProcesses();
        }
    }


    /**
     * 电池变化广播接收器
     ***/
    public class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 0);
            // Missing extras default to 0; the stored value is whatever ViewUtils.percentOf
            // returns for level and scale.
            batteryLevel = ViewUtils.percentOf(level, scale);
        }
    }
}
