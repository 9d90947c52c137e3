/*
 * Runs a junk-file scan screen that is fed by three parts at once: cache results arriving as
 * sticky ScanEvents on EventBus, callbacks from the bound CleanerService once it starts its tasks,
 * and running-process memory collected on a background thread. Every part reports through
 * uiHandler messages, so the running size, status text and progress bar change on one thread, and
 * each completion marks its groups in the adapter as loaded. When the system, extra and app flags
 * are all set, tryFinishScan shows the selected size and the clean button. Selection changes from
 * the adapter recompute totals through updateSelectedSize. Clicking clean stores preferences,
 * starts cleaning and plays a countdown animation that removes rows and then opens the result
 * screen.
 */
package com.zenraren.cleaner.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.jaeger.library.StatusBarUtil;
import com.zenraren.cleaner.R;
import unnamed.FacebookLogger;
import unnamed.Analytics;
import com.zenraren.cleaner.event.ScanEvent;
import com.zenraren.cleaner.model.JunkGroup;
import com.zenraren.cleaner.model.JunkInfo;
import com.zenraren.cleaner.service.CleanerService;
import com.zenraren.cleaner.ui.adapter.JunkFilesFlexibleAdapter;
import com.zenraren.cleaner.ui.anim.SlideInRightAnimator;
import unnamed.AppUtil;
import unnamed.PrefsHelper;
import unnamed.JunkSizeCalculator;
import unnamed.FormattedSize;
import com.zenraren.cleaner.utils.JunkDataManager;
import com.zenraren.cleaner.utils.memory.AppProcessInfo;
import com.zenraren.cleaner.widget.FloatShadowButton;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks, the service's scan callbacks and the adapter's selection callbacks, and all
 * three feed the same header totals.
 */
public class JunkFilesScanActivity extends BaseActivity implements View.OnClickListener,
    CleanerService.ScanListener, JunkFilesFlexibleAdapter.ItemChangeListener {

  private boolean scanFinished;
  private boolean junkChecked;

  private LinearLayout headerAppBar;
  private FrameLayout backButton;

  private LinearLayout headerTitleBar;
  private RelativeLayout headerMain;
  private LinearLayout sizeContainer;
  private TextView cleanSuggestText;
  private FrameLayout headerContent;
  public TextView progressMsgText;
  public TextView selectedSizeText;
  public TextView totalSizeText;
  public TextView sizeSuffixText;
  private NumberProgressBar scanProgressBar;

  private RecyclerView junkList;
  private JunkFilesFlexibleAdapter adapter;

  public int primaryColor;
  private FloatShadowButton cleanButton;
  private ValueAnimator colorAnimator;

  private int gradientStartColor;
  private int gradientCenterColor;
  private int gradientEndColor;

  /**
   * Running total of junk bytes found so far. It grows with each 4098 and 4130 message and with
   * the process group's total on 4115, and the result animation counts it down to zero.
   */
  private long totalSize;
  /**
   * Set by updateSelectedSize and handed to the result screen when the clean animation ends.
   */
  private long selectedTotal; // 选中垃圾大小

  /**
   * One flag per scan part. tryFinishScan only finalizes once all three are true, whatever order
   * the parts end in.
   */
  private boolean systemScanDone;
  private boolean extraScanDone;
  private boolean appScanDone;
  private boolean bootstrapped;

  /**
   * Written from the background thread started by loadAppProcesses.
   */
  private List<AppProcessInfo> processInfos;
  private Timer refreshTimer;

  private CleanerService cleanerService;
  private JunkDataManager junkDataManager;
  /**
   * Both are built by resetScanState. groupMap is keyed by group type (0 to 4 as used here), and
   * groupList backs the adapter and is indexed by position in onItemChanged.
   */
  private LinkedHashMap<Integer, JunkGroup> groupMap = null;
  private ArrayList<JunkGroup> groupList = null;

  /**
   * Every scan source, including the Timer and background threads, posts here so that view updates
   * run on the thread that created the handler. Returning false leaves the message to Handler's
   * own handleMessage, which does nothing by default.
   */
  private Handler uiHandler = new Handler(new Handler.Callback() {
    @Override public boolean handleMessage(Message msg) {
      switch (msg.what) {
        // A system-cache item from a type-1 ScanEvent: shows its package, adds its size to the
        // running total and moves the bar to the progress value carried in the bundle.
        case 4098:
          Bundle data = msg.getData();
          JunkInfo junkInfo = (JunkInfo) msg.obj;
          progressMsgText.setText(junkInfo.packageName);

          totalSize += junkInfo.size;
          FormattedSize summary = JunkSizeCalculator.formatSize(JunkFilesScanActivity.this, totalSize);
          totalSizeText.setText(summary.number);
          sizeSuffixText.setText(summary.unit);

          int systemCacheScanProgress = data.getInt("system_can_scan_progress");
          scanProgressBar.setProgress(systemCacheScanProgress);
          break;

        // Only updates the status text and leaves the total unchanged.
        case 4114:
          JunkInfo scanningItem = (JunkInfo) msg.obj;
          progressMsgText.setText(scanningItem.packageName);
          break;

        // 扫描完成
        case 4115:
          appScanDone = true;
          ArrayList<Integer> groupIds = new ArrayList<>();
          // The process group's total is added in one step here because addProcessJunk sums into a
          // local variable, not the field.
          JunkGroup appCacheGroup = groupMap.get(4);
          totalSize += appCacheGroup.totalSize;
          FormattedSize appCacheSummary =
              JunkSizeCalculator.formatSize(JunkFilesScanActivity.this, totalSize);
          totalSizeText.setText(appCacheSummary.number + "");
          sizeSuffixText.setText(appCacheSummary.unit);

          groupIds.add(4);
          markGroupsScanned(groupIds);
          tryFinishScan();
          break;

        // An item delivered through onInfoChecked. Unlike 4098, it shows the path and does not
        // move the progress bar.
        case 4130:
          JunkInfo dataItem = (JunkInfo) msg.obj;
          totalSize += dataItem.size;
          progressMsgText.setText(dataItem.path);
          FormattedSize junkSummary = JunkSizeCalculator.formatSize(JunkFilesScanActivity.this, totalSize);
          totalSizeText.setText(junkSummary.number + "");
          sizeSuffixText.setText(junkSummary.unit);
          break;

        // Completion posted from onSystemScanDone, covering groups 2, 3 and 1 together.
        case 4131:
          extraScanDone = true;
          ArrayList<Integer> groupIds3 = new ArrayList<>();
          groupIds3.add(2);
          groupIds3.add(3);
          groupIds3.add(1);
          markGroupsScanned(groupIds3);
          tryFinishScan();
          break;

        // Completion of the cache part, posted from a type-2 ScanEvent, covering group 0 only.
        case 4099:
          systemScanDone = true;
          ArrayList<Integer> groupIds2 = new ArrayList<>();
          groupIds2.add(0);
          markGroupsScanned(groupIds2);
          tryFinishScan();
          break;

        // Third and last timer tick: removes the top row, then refreshes the remaining rows.
        case 8210:
          adapter.removeItem(0);
          adapter.refreshAllItems();
          break;

        // The first two timer ticks each remove the current top row.
        case 8209:
          adapter.removeItem(0);
          break;
      }
      return false;
    }
  });

  /**
   * The scan starts only after the binding completes, by giving the service this activity as
   * listener and running all its tasks.
   */
  private ServiceConnection serviceConnection = new ServiceConnection() {
    @Override public void onServiceConnected(ComponentName name, IBinder service) {
      cleanerService = ((CleanerService.CleanerBinder) service).getService();
      cleanerService.setScanListener(JunkFilesScanActivity.this);
      cleanerService.runAllTasks();
    }

    // Clears the listener before dropping the reference, so the service no longer holds this
    // activity.
    @Override public void onServiceDisconnected(ComponentName name) {
      cleanerService.setScanListener(null);
      cleanerService = null;
    }
  };

  /**
   * Plays the header colour through three stops while the size text counts down to zero, then
   * opens the result screen. The duration grows with the number of visible rows: 5 visible rows
   * give 1200 + 120 × 3 = 1560 ms, and with 0 visible rows it falls to 960 ms.
   */
  private void animateToResult(int fromColor, int toColor1, int toColor2) {
    ValueAnimator colorValueAnimator =
        ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor1, toColor2);

    final ColorDrawable colorDrawable = new ColorDrawable(fromColor);
    long duration = 1200 + 120 * (adapter.getVisibleItemCount() - 2);
    colorValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        int argb = (Integer) animation.getAnimatedValue();
        colorDrawable.setColor(argb);
        setStatusBarColor(argb);
        headerAppBar.setBackgroundDrawable(colorDrawable);
      }
    });

    ValueAnimator sizeAnimation = ValueAnimator.ofFloat(0, 1);
    sizeAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // Inverting the fraction makes the size fall: at fraction 0.25 the text shows 75% of
        // totalSize, and it reaches 0 at the end.
        value = 1 - value;
        long size = (long) (totalSize * value);
        // 垃圾大小动画。
        FormattedSize summary = JunkSizeCalculator.formatSize(getApplicationContext(), size);
        totalSizeText.setText(summary.number + "");
        sizeSuffixText.setText(summary.unit);
      }
    });

    colorValueAnimator.setDuration(duration);
    colorValueAnimator.setInterpolator(new LinearInterpolator());

    sizeAnimation.setDuration(duration);
    sizeAnimation.setInterpolator(new LinearInterpolator());

    // 联合动画。
    final AnimatorSet animatorSet = new AnimatorSet();
    // Both animators share the same duration and linear interpolator, so the colour and the number
    // finish together.
    animatorSet.playTogether(sizeAnimation, colorValueAnimator);

    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // 动画结束进入结果界面。
        JunkCleanResultActivity.launch(JunkFilesScanActivity.this, selectedTotal);
        // Disables the enter and exit transitions for the switch to the result screen.
        overridePendingTransition(0, 0);

        // The finish is delayed 500 ms after launching the result screen and goes through
        // uiHandler.
        uiHandler.postDelayed(new Runnable() {
          @Override public void run() {
            finish();
          }
        }, 500);
      }

      // Row removal runs alongside the colour and size animation rather than after it.
      @Override public void onAnimationStart(Animator animation) {
        // 开始扫描动画。
        startScanTimer();
      }
    });

    animatorSet.start();
  }

  /**
   * Uses the same colour interpolation as the result animation, but without the size countdown.
   * The animator is kept in colorAnimator, which initViews checks so that it only starts one when
   * none exists.
   */
  private void startHeaderColorAnimation(int fromColor, int toColor1, int toColor2,
      long startDelay, long duration) {
    colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor1, toColor2);

    final ColorDrawable colorDrawable = new ColorDrawable(fromColor);

    colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        int argb = (Integer) animation.getAnimatedValue();
        colorDrawable.setColor(argb);
        setStatusBarColor(argb);
        headerAppBar.setBackgroundDrawable(colorDrawable);
      }
    });

    colorAnimator.setStartDelay(startDelay);
    colorAnimator.setDuration(duration);
    colorAnimator.start();
  }

  /**
   * A recent full clean, as recorded by PrefsHelper, skips the scan and opens the result screen
   * with 0 bytes.
   */
  public static void start(Activity activity) {
    if (PrefsHelper.wasRecentlyCleanedFull(activity.getApplicationContext())) {
      // 直接跳到结果页面。
      JunkCleanResultActivity.launch(activity.getApplicationContext(), 0);
      activity.overridePendingTransition(0, 0);
    } else {
      // 开始扫描。
      activity.startActivity(new Intent(activity, JunkFilesScanActivity.class));
    }
  }

  /**
   * Copies the group's checked state onto every child. A group with null or empty subItems is left
   * as is.
   */
  private void applyGroupSelection(JunkGroup dataGroup) {
    if (dataGroup.subItems != null && dataGroup.subItems.size() > 0) {
      for (JunkInfo junkInfo : dataGroup.subItems) {
        junkInfo.checked = dataGroup.checked;
      }
    }
  }

  /**
   * For each id, finds the adapter header whose groupType matches, marks it loaded (loadingStatus
   * 1) and copies its total from groupMap. For ids [2, 3, 1] the header list is walked three
   * times, once per id.
   */
  private void markGroupsScanned(ArrayList<Integer> groupIds) {
    if (groupIds != null && groupIds.size() > 0) {

      for (Integer groupId : groupIds) {

        List<JunkGroup> dataItems = adapter.getHeaderItems();

        for (JunkGroup dataGroup : dataItems) {
          if (dataGroup.groupType == groupId) {
            dataGroup.loadingStatus = 1;
            dataGroup.totalSize = groupMap.get(groupId).totalSize;
          }
        }
      }
    }
  }

  /**
   * Derives the group's checked flag from its children: it is true only if no child is unchecked,
   * so a group with no children counts as checked. A null group, which onRangeChanged passes when
   * nothing matches, is ignored.
   */
  private void updateGroupChecked(JunkGroup dataGroup) {
    if (dataGroup == null) {
      return;
    }

    boolean groupChecked = true;
    if (dataGroup.subItems != null && dataGroup.subItems.size() > 0) {
      for (JunkInfo junkInfo : dataGroup.subItems) {
        if (!junkInfo.checked) {
          groupChecked = false;
          break;
        }
      }
    }

    dataGroup.checked = groupChecked;
  }

  /**
   * Queries running processes on a new thread. CPU processes are tried first, and a null or empty
   * result falls back to the top memory processes. Any exception, including one from a null
   * fallback list reaching addProcessJunk's loop, still posts 4115, so the app part is marked done
   * and the scan can finish.
   */
  private void loadAppProcesses() {
    new Thread(new Runnable() {
      @Override public void run() {
        try {
          processInfos =
              AppUtil.getCpuProcesses(JunkFilesScanActivity.this.getApplicationContext());
          if (processInfos != null && processInfos.size() != 0) {
            addProcessJunk(processInfos);
          } else {
            processInfos =
                AppUtil.getTopMemoryProcesses(JunkFilesScanActivity.this.getApplicationContext());
            addProcessJunk(processInfos);
          }
        } catch (Exception e) {
          // 无法获得正在运行的进程，跳过。
          uiHandler.obtainMessage(4115).sendToTarget();
        }
      }
    }).start();
  }

  /**
   * Removes rows from the top of the list while the result animation plays, using a slide-right
   * item animator. The Timer fires first after 200 ms and then every 400 ms: ticks 1 and 2 send
   * 8209, and tick 3 sends 8210 and cancels, so three rows go in about 1 s.
   */
  private void startScanTimer() {
    junkList.setItemAnimator(new SlideInRightAnimator(new AccelerateInterpolator()));
    refreshTimer = new Timer();
    // A one-element array holds the tick count because the anonymous TimerTask can only capture
    // effectively final locals.
    final int[] mTally = { 0 };
    adapter.refreshVisibleItems();
    // The TimerTask runs on the Timer's own thread, so it only posts messages and leaves the
    // adapter to the handler.
    refreshTimer.schedule(new TimerTask() {
      @Override public void run() {
        mTally[0]++;
        if (mTally[0] == 3) {
          uiHandler.obtainMessage(8210).sendToTarget();
          refreshTimer.cancel();
        } else {
          uiHandler.obtainMessage(8209).sendToTarget();
        }
      }
    }, 200, 400);
  }

  /**
   * True when every header group is checked, and also when getHeaderItems returns null. On clean,
   * the result is stored as the full-clean flag.
   */
  private boolean areAllJunkSelected() {
    List<JunkGroup> junkGroups = adapter.getHeaderItems();
    if (junkGroups != null) {
      for (JunkGroup group : junkGroups) {
        if (!group.checked) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Clears all completion flags and rebuilds groupMap and groupList from a reset JunkDataManager.
   * It must run before the adapter is created, since the adapter takes groupList.
   */
  private void resetScanState() {
    scanFinished = false;
    junkChecked = false;
    systemScanDone = false;
    extraScanDone = false;
    appScanDone = false;
    bootstrapped = false;
    junkDataManager.reset();
    groupMap = junkDataManager.buildGroupMap();
    groupList = junkDataManager.buildGroupList();
  }

  /**
   * Sums every group's total for the headline. For the selection, it adds a checked group whole,
   * or otherwise only the group's checked children. Example: group A checked with 100 bytes and
   * group B unchecked with children of 30 (checked) and 20 (unchecked) give 150 total and 130
   * selected.
   */
  private void updateSelectedSize() {
    long totalSelected = 0;
    long totalJunk = 0;

    List<JunkGroup> groups = adapter.getHeaderItems();
    for (JunkGroup group : groups) {
      totalJunk += group.totalSize;

      if (group.checked) {
        totalSelected += group.totalSize;
      } else {

        if (group.subItems != null && group.subItems.size() > 0) {
          for (JunkInfo junkInfo : group.subItems) {
            if (junkInfo.checked) {
              totalSelected += junkInfo.size;
            }
          }
        }
      }
    }

    FormattedSize selectedSummary =
        JunkSizeCalculator.formatSize(JunkFilesScanActivity.this, totalSelected);
    FormattedSize allSummary = JunkSizeCalculator.formatSize(JunkFilesScanActivity.this, totalJunk);

    totalSizeText.setText(allSummary.number);
    sizeSuffixText.setText(allSummary.unit);
    selectedTotal = totalSelected;

    // Once the selection text is shown, the scanning status line is hidden.
    progressMsgText.setVisibility(View.GONE);
    String Settext = "Selected: " + selectedSummary;
    selectedSizeText.setText(Settext);
    selectedSizeText.setVisibility(View.VISIBLE);
  }

  /**
   * Called after each part completes. Until all three flags are set it only redraws, so the
   * finished group shows its loaded state. On the last completion it shows the selection, hides
   * the progress bar, stores the scan time, reveals the clean button and expands the first group.
   */
  private void tryFinishScan() {
    if ((systemScanDone && extraScanDone) && appScanDone) {
      updateSelectedSize();
      selectedSizeText.animate().translationX(sizeContainer.getX()).setDuration(0).start();

      scanProgressBar.setVisibility(View.INVISIBLE);
      PrefsHelper.setLastJunkScanTime(this, System.currentTimeMillis());
      // A zero change duration stops the row changes below from animating.
      junkList.getItemAnimator().setChangeDuration(0L);
      cleanButton.show();
      adapter.notifyDataSetChanged();
      adapter.notifyItemChanged(0);
      adapter.expand(0);
    } else {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Font failures are only logged, and the text views keep their default typeface.
   */
  private void loadFonts() {
    try {
      Typeface pFont = Typeface.createFromAsset(getAssets(), "fonts/percent_font.ttf");
      Typeface sFont = Typeface.createFromAsset(getAssets(), "fonts/unit.ttf");
      totalSizeText.setTypeface(pFont);
      sizeSuffixText.setTypeface(sFont);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void setStatusBarColor(int color) {
    StatusBarUtil.setColor(this, color);
  }

  @Override public void onInfoLongClick(JunkInfo junkInfo, int childPosition) {

  }

  /**
   * Looks up the header whose groupType equals dataPosition (the last match wins), rederives its
   * checked flag from its children, then recomputes the totals.
   */
  @Override public void onRangeChanged(int dataPosition, int count, boolean isRangeChecked) {
    List<JunkGroup> dataGroups = adapter.getHeaderItems();
    JunkGroup group = null;
    for (JunkGroup dataGroup : dataGroups) {
      if (dataGroup.groupType != dataPosition) {
        continue;
      }
      group = dataGroup;
    }
    updateGroupChecked(group);
    updateSelectedSize();
    adapter.notifyDataSetChanged();
  }

  /**
   * Indexes groupList by position, pushes the group's state to its children and recomputes totals.
   * Any exception, such as one from an out-of-range position, is swallowed and nothing changes.
   */
  @Override public void onItemChanged(int groupPosition, boolean fromUser) {
    // 全选/全不选。
    try {
      JunkGroup group = groupList.get(groupPosition);
      applyGroupSelection(group);
      updateSelectedSize();
      adapter.notifyDataSetChanged();
    } catch (Exception e) {
    }
  }

  /**
   * Forwards the item as a 4130 message so its size is added to the running total on the handler's
   * thread.
   */
  @Override public void onInfoChecked(JunkInfo junkInfo, int parentPosition) {
    Message msg = uiHandler.obtainMessage(4130);
    msg.obj = junkInfo;
    msg.sendToTarget();
  }

  @Override public void onScanReset() {

  }

  @Override public void onSystemScanDone() {
    // 扫描结束，得到最后一个数据。
    uiHandler.obtainMessage(4131).sendToTarget();
  }

  @Override public int getLayoutId() {
    return R.layout.activity_junk_files_scan2;
  }

  /**
   * A sticky ScanEvent can arrive during register, before groupMap exists. Type 2 then does
   * nothing because groupMap is null, and type 1 only queues a message rather than touching views
   * directly.
   */
  @Override public void initViews() {
    primaryColor = getResources().getColor(R.color.main_color_start);
    setStatusBarColor(primaryColor);
    EventBus.getDefault().register(this);

    headerAppBar = (LinearLayout) findViewById(R.id.header_appbar);
    scanProgressBar = (NumberProgressBar) findViewById(R.id.scan_progress_bar);
    headerTitleBar = (LinearLayout) findViewById(R.id.header_title_bar);
    headerMain = (RelativeLayout) findViewById(R.id.header_main);
    sizeContainer = (LinearLayout) findViewById(R.id.size_container_ll);
    cleanSuggestText = (TextView) findViewById(R.id.clean_suggest_tv);
    headerContent = (FrameLayout) findViewById(R.id.header_content);
    backButton = (FrameLayout) findViewById(R.id.title_back_btn);
    backButton.setOnClickListener(this);

    // resetScanState needs junkDataManager, and the adapter needs the groupList that
    // resetScanState builds.
    junkDataManager = JunkDataManager.getInstance(this);
    resetScanState();
    adapter = new JunkFilesFlexibleAdapter(groupList);

    junkList = (RecyclerView) findViewById(R.id.junk_list);
    junkList.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
    junkList.setAdapter(adapter);
    junkList.setHasFixedSize(true);

    adapter.setAnimationOnScrolling(false)
        .setAnimationOnReverseScrolling(true)
        .setOnlyEntryAnimation(true);

    adapter.setListener(this);

    totalSizeText = (TextView) findViewById(R.id.total_size);
    sizeSuffixText = (TextView) findViewById(R.id.size_suffix_tv);
    progressMsgText = (TextView) findViewById(R.id.progress_msg);
    selectedSizeText = (TextView) findViewById(R.id.storage_selected);

    loadFonts();

    cleanButton = (FloatShadowButton) findViewById(R.id.junk_clean_btn);
    cleanButton.setOnClickListener(this);

    // The header fades from the main colour through the centre colour to the end colour over 3 s.
    // The three colours are kept so that the clean animation can play them in reverse.
    if (colorAnimator == null) {
      // 设置渐变色动画。
      gradientStartColor = getResources().getColor(R.color.main_color_start);
      gradientCenterColor = getResources().getColor(R.color.anim_center_color);
      gradientEndColor = getResources().getColor(R.color.anim_end_color);
      startHeaderColorAnimation(primaryColor, gradientCenterColor, gradientEndColor, 0, 3000);
    }

    // Binding creates the service if needed, and the scan itself starts in onServiceConnected.
    Intent intent = new Intent(this, CleanerService.class);
    bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

    // 开始扫描进程/应用缓存。
    loadAppProcesses();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_back_btn:
        finish();
        break;
      // Clean hides the button, logs the click, stores the clean time and whether every group was
      // selected, plays the reverse colour animation, and hands the header groups to
      // JunkDataManager before asking the service to clean.
      case R.id.junk_clean_btn:
        cleanButton.setVisibility(View.GONE);
        FacebookLogger.INSTANCE.logEvent("btn_click_clean");
        Analytics.trackEvent("junk_category","btn_click_clean");

        // 记录时间戳和垃圾信息。
        boolean cleanedAll = areAllJunkSelected();
        PrefsHelper.setLastCleanedTime(this, System.currentTimeMillis());
        PrefsHelper.setJunkFullClean(this, cleanedAll);

        // 结果动画。
        animateToResult(gradientEndColor, gradientCenterColor, gradientStartColor);
        // 扫描完毕，清理垃圾。
        ArrayList<JunkGroup> junkGroups = (ArrayList<JunkGroup>) adapter.getHeaderItems();
        junkDataManager.prepareClean(junkGroups);
        cleanerService.cleanCategories(null);
        break;
      default:
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Detaches from the service, EventBus, Timer and handler, so that no late callback or queued
   * scan or timer message reaches the destroyed views.
   */
  @Override protected void onDestroy() {
    if (cleanerService != null) {
      cleanerService.setScanListener(null);
    }
    unbindService(serviceConnection);
    EventBus.getDefault().unregister(this);

    if (refreshTimer != null) {
      refreshTimer.cancel();
    }
    if (uiHandler != null) {
      uiHandler.removeCallbacksAndMessages(null);
    }

    super.onDestroy();
  }

  /**
   * POSTING mode runs this on whatever thread posts the event, so both cases only post to
   * uiHandler. Sticky delivery hands over the last event posted before registration. Type 1
   * carries one item and a progress value, and type 2 marks the cache group loaded and ends that
   * part.
   */
  @Subscribe(threadMode = ThreadMode.POSTING, sticky = true) public void onMessageEvent(ScanEvent event) {
    switch (event.getType()) {
      case 1:
        JunkInfo junkInfo = event.getJunkInfo();
        int progress = event.getProgress();
        Message msg = uiHandler.obtainMessage(4098);
        Bundle data = new Bundle();
        data.putInt("system_can_scan_progress", progress);
        msg.setData(data);
        msg.obj = junkInfo;
        msg.sendToTarget();
        break;
      case 2:
        if (groupMap != null) {
          JunkGroup group = groupMap.get(0);
          group.loadingStatus = 1;
          // 4099 ends the cache part of the scan, an empty cache group included.
          uiHandler.obtainMessage(4099).sendToTarget();
        }
        break;
    }
  }

  @Override protected void onPause() {
    super.onPause();
  }

  @Override protected void onResume() {
    super.onResume();
    Analytics.trackScreen("junk_scan_page");
  }

  /**
   * Exceptions thrown while saving state are ignored.
   */
  @Override protected void onSaveInstanceState(Bundle outState) {
    try {
      super.onSaveInstanceState(outState);
    } catch (Exception ig) {
    }
  }

  /**
   * Runs on the loader thread. It wraps each process as a type-4 JunkInfo with its memory as size,
   * appends them to group 4 and sets the group's total to their sum: processes of 40 and 60 give
   * 100. It then posts 4115, whose handler adds group 4's total from groupMap to the field,
   * because the local totalSize here shadows the field.
   */
  public void addProcessJunk(List<AppProcessInfo> infos) {

    ArrayList<JunkInfo> processItems = new ArrayList<>();
    long totalSize = 0;
    for (AppProcessInfo processInfo : infos) {
      JunkInfo dataItem = new JunkInfo(4, processInfo.processName);
      dataItem.name = processInfo.appName;
      dataItem.size = processInfo.memory;
      totalSize += dataItem.size;
      processItems.add(dataItem);
    }

    JunkGroup group = JunkDataManager.getInstance(this).getGroupMap().get(4);
    group.loadingStatus = 1;
    group.subItems.addAll(processItems);
    group.totalSize = totalSize;

    uiHandler.obtainMessage(4115).sendToTarget();
  }
}
