/*
 * Main screen that shows storage and RAM usage, runs a wave animation with sliding decorative
 * images, and sends taps on its entry views to the boost, junk-clean, storage-analysis,
 * app-manager and CPU screens. initViews binds the views and starts the wave set; when the wave's
 * level animator ends, the entrance animation runs for the first time. onResume recomputes
 * storagePercent and ramPercent and writes them to the text views, and on every resume after the
 * first it replays the entrance animation. That replay matters because onPause hides the animated
 * images. animatorSet is kept as a field so onDestroy can cancel the endlessly repeating wave.
 */
package com.zenraren.cleaner;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import unnamed.FacebookLogger;
import unnamed.Analytics;
import com.zenraren.cleaner.appmanager.AppManagerActivity;
import com.zenraren.cleaner.cpu.NewCpuActivity;
import com.zenraren.cleaner.notification.NotificationCleanerActivity;
import unnamed.ClickThrottle;
import com.zenraren.cleaner.storage.activity.SpaceAnlysisActivity;
import com.zenraren.cleaner.ui.activity.BaseActivity;
import com.zenraren.cleaner.ui.activity.BoostScanActivity;
import com.zenraren.cleaner.ui.activity.JunkFilesScanActivity;
import com.zenraren.cleaner.ui.view.MainTitle;
import com.zenraren.cleaner.ui.view.SettingMenuView;
import com.zenraren.cleaner.ui.view.ShrinkImageView;
import com.zenraren.cleaner.ui.view.ShrinkPercentFrameLayout;
import com.zenraren.cleaner.ui.view.ShrinkPercentRelativeLayout;
import com.zenraren.cleaner.ui.view.WaveView2;
import unnamed.StorageStats;
import unnamed.Logger;
import unnamed.PrefsStore2;
import unnamed.DisplayTimeUtil;
import com.zenraren.cleaner.utils.memory.MemoryFormatter;
import com.zenraren.cleaner.utils.memory.MemoryUtils;
import com.zenraren.cleaner.widget.NumberAnimTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves every entry view that initViews registers with this activity, switching on
 * the view id.
 */
public class MainActivity_Orange extends BaseActivity implements View.OnClickListener{


  private MainTitle mainTitle;
  private ShrinkPercentFrameLayout storageImageLayout;
  private ShrinkPercentRelativeLayout storageSizeLayout;
  private LinearLayout storageUpLayout;
  private ShrinkImageView flightIcon;
  private ImageView firstPicture;
  private ImageView secondPicture;
  private ImageView thirdPicture;
  private WaveView2 waveView;
  private ShrinkPercentRelativeLayout memoryUpLayout;
  private FrameLayout freeUpLayout;
  /**
   * Holds the set built in startWaveAnimation. Its shift animator repeats forever, so the set
   * never ends by itself and onDestroy cancels it through this field.
   */
  AnimatorSet animatorSet;


  private NumberAnimTextView storagePercentText;
  private NumberAnimTextView ramPercentText;
  private TextView ramUseText;
  private TextView storageUseText;

  /**
   * Whole percentages written by updateMemoryStats and read by refreshMemoryViews; the cast
   * truncates, so 75.9 becomes 75.
   */
  private int storagePercent;
  private int ramPercent;

  private boolean isFirstResume = true;  //是否是第一次直接进入程序
  private boolean isClickBlocked = false;

  private LinearLayout cleanEntryLayout;

  private LinearLayout boostEntryLayout;

  private LinearLayout appEntryLayout;

  private LinearLayout cpuEntryLayout;

  private FrameLayout mainEntryLayout;
    //设置菜单view
    private SettingMenuView settingMenuView;

    /**
     * Multiplying by 1d makes the division floating point, so a fraction below one survives. For
     * example, 48 GB used of 64 GB gives 0.75 * 100 = 75 rather than 0 from integer division.
     */
    private void updateMemoryStats() {
        StorageStats storageStats = new StorageStats();
        long totalSpace = storageStats.getTotalBytes();
        long usedSpace = storageStats.getUsedBytes();
        ramPercent = MemoryUtils.getUsedMemoryPercent(getApplicationContext());
        storagePercent = (int) (usedSpace * 1d / totalSpace * 100);
    }

    /**
     * Reads the storage totals again to build the "used / total" text, then calls
     * updateMemoryStats for the percentages. It writes into views found in initViews, so it must
     * run after initViews.
     */
    private void refreshMemoryViews() {
      StorageStats storageStats = new StorageStats();
        long totalSpace = storageStats.getTotalBytes();
        long usedSpace = storageStats.getUsedBytes();
        updateMemoryStats();
        String storagePercentTextValue = storagePercent + "%";
        String storageUseTextValue = MemoryFormatter.formatSize(usedSpace)+" / "+MemoryFormatter.formatSize(totalSpace);
        String ramPercentTextValue = ramPercent + "%";
        String ramUseTextValue = MemoryUtils.getMemoryUsageText(getApplicationContext());

        storageUseText.setText(storageUseTextValue);
        ramUseText.setText(ramUseTextValue);
        storagePercentText.setText(storagePercentTextValue);
        // RAM goes through the NumberAnimTextView number and postfix setters, while the storage
        // percent is set as plain text.
        ramPercentText.setPostfixString("%");
        ramPercentText.setNumberString("" + ramPercent);
    }

    /**
     * Slides the plane up from 200 dp below its place, the first picture down from 20 dp above and
     * the third picture up from 20 dp below. All three play together for 500 ms and end at
     * translation 0, their layout positions. The second picture is only made visible, and the
     * listener does nothing.
     */
    private void playEntranceAnimation(){
    AnimatorSet anim_group = new AnimatorSet();

    final ObjectAnimator anim_plane = ObjectAnimator.ofFloat(flightIcon,"translationY",
        DisplayTimeUtil.dpToPx(MainActivity_Orange.this,200),0).
        setDuration(500);
    final ObjectAnimator anim_picture1 = ObjectAnimator.ofFloat(firstPicture,"translationY",
        -DisplayTimeUtil.dpToPx(MainActivity_Orange.this,20),0).setDuration(500);
    final ObjectAnimator anim_picture3 = ObjectAnimator.ofFloat(thirdPicture,"translationY",
        DisplayTimeUtil.dpToPx(MainActivity_Orange.this,20),0).setDuration(500);

    anim_group.playTogether(anim_plane,anim_picture1,anim_picture3);
    anim_group.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(final Animator animation) {
      }

      @Override
      public void onAnimationEnd(final Animator animation) {

      }

      @Override
      public void onAnimationCancel(final Animator animation) {

      }

      @Override
      public void onAnimationRepeat(final Animator animation) {
      }
    });
    // These are made visible before the start because onPause sets all four images to GONE.
    flightIcon.setVisibility(View.VISIBLE);
    firstPicture.setVisibility(View.VISIBLE);

    secondPicture.setVisibility(View.VISIBLE);
    thirdPicture.setVisibility(View.VISIBLE);

    anim_group.start();
  }

  /**
   * Plays two animators on waveView together. The wave shift runs from 0 to 1 every 2000 ms,
   * linear and repeating forever. The water level rises from 0 to 0.41 over 1000 ms, slowing near
   * the end.
   */
  private void startWaveAnimation() {
    List<Animator> list = new ArrayList<>();
    final ObjectAnimator anim_wave = ObjectAnimator.ofFloat(waveView,"waveShiftRatio",0,1f);
    // An infinite repeat means the set never finishes on its own; only the cancel in onDestroy
    // stops it.
    anim_wave.setRepeatCount(ValueAnimator.INFINITE);
    anim_wave.setDuration(2000);
    anim_wave.setInterpolator(new LinearInterpolator());
    list.add(anim_wave);
    final ObjectAnimator anim_level = ObjectAnimator.ofFloat(waveView,"waterLevelRatio",0,0.41f);
    anim_level.setDuration(1000);
    anim_level.setInterpolator(new DecelerateInterpolator());
    anim_level.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(final Animator animation) {
      }

      @Override
      public void onAnimationEnd(final Animator animation) {
         // Chains the entrance animation after the one-second level rise, which is how the first
         // resume gets its entrance animation.
         playEntranceAnimation();
      }

      @Override
      public void onAnimationCancel(final Animator animation) {

      }

      @Override
      public void onAnimationRepeat(final Animator animation) {

      }
    });
    list.add(anim_level);
    animatorSet = new AnimatorSet();
    animatorSet.playTogether(list);
    // Turns the wave drawing on just before the animators begin driving its ratios.
    waveView.setShowWave(true);
    animatorSet.start();
  }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_new_orange;
    }

    /**
     * Handles a notification launch first, then binds the views and registers click handlers. It
     * then fills the usage percentages, configures and starts the wave, and records the install
     * time once.
     */
    @Override
    public void initViews() {
        Logger.debug("MainActivity", "initViews: ");
        try{
          Intent x = getIntent();
          // Putting the constant on the left of equals makes a missing "start" extra compare as
          // false instead of throwing.
          if (null != x && "notification_clean".equals(getIntent().getStringExtra("start"))){
            startActivity(new Intent(getApplicationContext(), NotificationCleanerActivity.class));
          }
        }catch (Exception e){
        }
        mainTitle = (MainTitle) findViewById(R.id.main_toolbar_layout);
        settingMenuView = (SettingMenuView) findViewById(R.id.setting_menu_view);
        // The toolbar's right button only reveals the settings menu view.
        mainTitle.setRightButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingMenuView.setVisibility(View.VISIBLE);
            }
        });
        cleanEntryLayout = (LinearLayout)findViewById(R.id.clean_entry_layout);
        cleanEntryLayout.setOnClickListener(this);
        boostEntryLayout = (LinearLayout)findViewById(R.id.boost_entry_layout);
        boostEntryLayout.setOnClickListener(this);
        appEntryLayout = (LinearLayout) findViewById(R.id.app_entry_layout);
        appEntryLayout.setOnClickListener(this);
        cpuEntryLayout = (LinearLayout) findViewById(R.id.cpu_entry_layout);
        cpuEntryLayout.setOnClickListener(this);
        mainEntryLayout = (FrameLayout)findViewById(R.id.main_entry_layout);
        memoryUpLayout = (ShrinkPercentRelativeLayout) findViewById(R.id.prl_memory_up);
        memoryUpLayout.setShrinkOnClick(this);
        freeUpLayout = (FrameLayout)findViewById(R.id.fl_free_up);
        freeUpLayout.setOnClickListener(this);
        flightIcon = (ShrinkImageView)findViewById(R.id.iv_flight);
        flightIcon.setShrinkOnClick(this);
        storageSizeLayout = (ShrinkPercentRelativeLayout) findViewById(R.id.spr_file_size_text);
        storageSizeLayout.setShrinkOnClick(this);
        storageImageLayout = (ShrinkPercentFrameLayout)findViewById(R.id.spf_file_image);
        storageImageLayout.setShrinkOnClick(this);
        storageUpLayout = (LinearLayout)findViewById(R.id.ll_storage_up);
        storageUpLayout.setOnClickListener(this);
        ramPercentText = (NumberAnimTextView)findViewById(R.id.ram_percent);
        ramUseText = (TextView)findViewById(R.id.ram_use);
        storagePercentText = (NumberAnimTextView)findViewById(R.id.storage_percent);
        storageUseText = (TextView)findViewById(R.id.storage_use);
        // Computes the percentages early; the text views get their values later in
        // refreshMemoryViews from onResume.
        updateMemoryStats();

        firstPicture = (ImageView)findViewById(R.id.iv_pic1);
        secondPicture = (ImageView)findViewById(R.id.iv_pic2);
        thirdPicture = (ImageView)findViewById(R.id.iv_pic3);
        waveView = (WaveView2)findViewById(R.id.wave_view);
        // Border width 0, a square shape and an amplitude ratio of 0.01 give a flat, nearly still
        // wave filled with the two tab-yellow colors.
        waveView.setBorder(0,Color.WHITE);
        waveView.setWaveColor(getResources().getColor(R.color.tabyellow),getResources().getColor(R.color.tabyellowtransparent));
        waveView.setShapeType(WaveView2.ShapeType.SQUARE);
        waveView.setAmplitudeRatio(0.01f);
        // If starting the wave throws, the exception is swallowed and the screen still opens. The
        // entrance animation is then not triggered through the level listener.
        try{
          startWaveAnimation();
        }catch (Exception e){

        }
        // The default of 0 marks a missing value, so the current time is stored only on the first
        // run and later launches keep it.
        if (PrefsStore2.getInstance(this).getLong("installation_time", 0L) 
              == 0L) {
          PrefsStore2.getInstance(this).putLong("installation_time",
              System.currentTimeMillis());

        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    /**
     * Returns early while isClickBlocked is set or when ClickThrottle reports taps too close
     * together. Ids without a case do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (isClickBlocked) return;
        if (ClickThrottle.isCalledTooFrequently()){
          return;
        }
        switch (id) {
            // Four views share the boost action and log the same event name both to the Facebook
            // logger and to Analytics.
            case R.id.boost_entry_layout:
            case R.id.fl_free_up:
            case R.id.prl_memory_up:
            case R.id.iv_flight:
                FacebookLogger.INSTANCE.logEvent("main_page_btn_click_boost");
                Analytics.trackEvent("boost_category", "main_page_btn_click_boost");
                BoostScanActivity.start(this,null,null);
                break;
            case R.id.clean_entry_layout:
                FacebookLogger.INSTANCE.logEvent("main_page_btn_click_clean");
                Analytics.trackEvent("junk_category", "main_page_btn_click_clean");
                JunkFilesScanActivity.start(this);
                break;
            // The storage text, storage image and storage row all open the same analysis screen.
            case R.id.spr_file_size_text:
            case R.id.spf_file_image:
            case R.id.ll_storage_up:
                Intent intentStorage = new Intent(MainActivity_Orange.this,
                        SpaceAnlysisActivity.class);
                startActivity(intentStorage);
                break;
            case R.id.app_entry_layout:
                Intent intentApp = new Intent(MainActivity_Orange.this,
                    AppManagerActivity.class);
                startActivity(intentApp);
                break;
            case R.id.cpu_entry_layout:
                Intent cpuIntent = new Intent(this, NewCpuActivity.class);
                startActivity(cpuIntent);
                break;
        }
    }

    /**
     * Cancels the wave set only while it is running, clears Glide's memory cache, drops the set
     * reference, and then calls super.
     */
    @Override
    protected void onDestroy() {
        if (animatorSet != null && animatorSet.isRunning()){
            animatorSet.cancel();
        }
        Glide.get(this).clearMemory();
        animatorSet = null;
        super.onDestroy();
    }

    /**
     * Repeats the notification check from initViews for an intent that Android delivers to this
     * existing instance instead of creating a new one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("MainActivity","onNewIntent");
        if (null != intent){
            try {
                if ("notification_clean".equals(intent.getStringExtra("start"))) {
                    startActivity(new Intent(getApplicationContext(), NotificationCleanerActivity.class));
                }
            }catch (Exception e){

            }
        }
    }

    @Override
  protected void onPause() {
    super.onPause();
    // Paired with activateApp in onResume so Facebook app events see the screen leave the
    // foreground.
    AppEventsLogger.deactivateApp(this);
    // Set to true on every pause.
    PrefsStore2.getInstance(this).putBoolean("once_install", true);
    // Hiding the images here makes them reappear through playEntranceAnimation on the next resume.
    flightIcon.setVisibility(View.GONE);
    firstPicture.setVisibility(View.GONE);
    secondPicture.setVisibility(View.GONE);
    thirdPicture.setVisibility(View.GONE);
  }

  @Override
  protected void onResume() {
    super.onResume();
    Analytics.trackScreen("main_page");
    // Recomputes the percentages before refreshMemoryViews, which also recomputes them while
    // building its text.
    updateMemoryStats();
    refreshMemoryViews();
    AppEventsLogger.activateApp(this);
      // on the first resume the wave animation started in initViews plays the entrance animation
      if (isFirstResume){
          isFirstResume = false;
          return;
      }
    // Later resumes replay the slide-in, because onPause hid the images.
    playEntranceAnimation();
  }
}
