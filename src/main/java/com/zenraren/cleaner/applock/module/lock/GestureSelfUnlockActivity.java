/*
 * Checks the drawn pattern against the saved one and, on a match, acts on the lock_from extra. It
 * can open the app-lock main screen, open lock settings, or record the package named in
 * lock_package_name as unlocked. The unlock case also updates that package's lock state and
 * broadcasts finish_unlock_this_app. Wrong patterns are counted: from three failures a
 * forgot-password popup appears, and from five the pattern is no longer cleared automatically.
 * initViews asks for usage access when it is missing and closes the screen if access is still
 * denied on return. It reads the extras, creates the store and installs the listener only if the
 * icon lookup succeeds.
 */
package com.zenraren.cleaner.applock.module.lock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.applock.module.main.ApplockMainActivity;
import com.zenraren.cleaner.applock.module.pwd.ForgotPasswordActivity;
import com.zenraren.cleaner.applock.module.setting.LockSettingActivity;
import com.zenraren.cleaner.applock.view.PatternCodec;
import com.zenraren.cleaner.applock.view.PatternView;
import com.zenraren.cleaner.applock.widget.LockTipDialog;

import java.util.List;

import unnamed.Analytics;
import unnamed.BaseActivity;
import unnamed.BlurUtils;
import unnamed.LockRecordStore;
import unnamed.PrefsStore;
import unnamed.PrefsStore2;
import unnamed.ToastUtils;

public class GestureSelfUnlockActivity extends BaseActivity implements View.OnClickListener {
  private PatternView patternView;
  private LinearLayout rootLayout;
  private LockRecordStore lockStore;
  private String lockPackageName;
  /**
   * Counts wrong patterns of four or more cells. Shorter wrong patterns are shown as wrong but are
   * not counted.
   */
  private int failCount = 0;
  private String fromAction;
  private ImageView appIconView;
  private PopupWindow forgotPopup;
  private ImageView forgotView;

  private void setupPatternListener() {
    patternView.setOnPatternListener(new PatternView.PatternListener() {
      @Override
      public void onPatternStart() {
        patternView.removeCallbacks(resetPatternRunnable);
        patternView.setDisplayMode(PatternView.DisplayMode.Correct);
      }

      @Override
      public void onPatternCellAdded(List<PatternView.Cell> cellList) {

      }

      @Override
      public void onPatternCleared() {

      }

      @Override
      public void onPatternDetected(List<PatternView.Cell> cellList) {
        // Reads the pattern saved under applock_ped on every attempt, so a pattern changed
        // elsewhere takes effect at once.
        String pattern = PrefsStore2.getInstance(GestureSelfUnlockActivity.this).getString("applock_ped", "");
        if (pattern.equals(PatternCodec.encode(cellList))) {
          patternView.setDisplayMode(PatternView.DisplayMode.Correct);
          // fromAction comes from the lock_from extra and is dereferenced here, so the launching
          // Intent needs to carry it. A value that matches no branch leaves the screen open in the
          // correct state.
          if (fromAction.equals("lock_from_lock_main_activity")) {
            Intent intent = new Intent(GestureSelfUnlockActivity.this, ApplockMainActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
          } else if (fromAction.equals("lock_from_finish")) {
            lockStore.onUnlocked(lockPackageName);
            finish();
          } else if (fromAction.equals("lock_from_setting")) {
            startActivity(new Intent(GestureSelfUnlockActivity.this, LockSettingActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
          } else if (fromAction.equals("lock_from_unlock")) {
            // Unlocking from the lock screen also stores the new lock state before the unlock is
            // recorded.
            lockStore.updateLockState(lockPackageName, true);
            lockStore.onUnlocked(lockPackageName);
            sendBroadcast(new Intent("finish_unlock_this_app"));
            finish();
          }
        } else {
          patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
          if (cellList.size() >= 4) {
            failCount++;
            int leaveCount = 5 - failCount;
            if (leaveCount >= 0) {
            }
          }
          // For example, the third counted failure brings failCount to 3 and shows the popup.
          // After that, every wrong pattern shows it again, whether counted or not.
          if (failCount >= 3) {
            // Skipped while the activity is finishing, because its window is going away.
            if (!isFinishing()) {
              forgotPopup.showAsDropDown(forgotView, 0, 20);
            }
            if (PrefsStore.getInstance().getBooleanWithDefault("AutoRecordPic", false)) {

            }
          }

          // From five counted failures the wrong pattern stays on screen. onPatternStart still
          // switches the view back to the correct mode when the user draws again.
          if (failCount < 5) {
            patternView.postDelayed(resetPatternRunnable, 500);
          }
        }
      }
    });
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    Log.d("ffdf", "initViews: " + "GestureSelfUnlockActivity");
    Analytics.trackScreen("GestureSelfUnlockActivity");
    patternView = (PatternView) findViewById(R.id.gg);
    rootLayout = (LinearLayout) findViewById(R.id.dx);
    appIconView = (ImageView) findViewById(R.id.gh);
    View popRootView = LayoutInflater.from(this).inflate(R.layout.e_, null);
    forgotPopup = new PopupWindow(popRootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    TextView forgotText = (TextView) popRootView.findViewById(R.id.tw);
    // Choosing forgot password opens ForgotPasswordActivity and finishes this screen, so pressing
    // back does not return to the lock.
    forgotText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        forgotPopup.dismiss();
        Intent intent = new Intent(GestureSelfUnlockActivity.this, ForgotPasswordActivity.class);
        startActivity(intent);
        finish();
      }
    });
    forgotView = (ImageView) findViewById(R.id.gf);
  }

  @Override
  public int getLayoutId() {
    return R.layout.am;
  }

  @Override
  protected void initViews() {
    // Without usage access, a tip dialog offers to open the system settings page. The result comes
    // back through onActivityResult with usageAccessRequestCode.
    if(!BlurUtils.hasUsageAccess((Context) this)){
      LockTipDialog tipDialog = new LockTipDialog(this);
      tipDialog.show();
      tipDialog.setCallback(new LockTipDialog.Callback() {
        @Override
        public void onConfirm() {
          Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
          startActivityForResult(intent, usageAccessRequestCode);
        }
      });
    }

    try {
      // Uses this app's own icon as the image to blur. If the lookup throws, the extras, the store
      // and the pattern listener below are never set up.
      final ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo("com.zenraren.cleaner", PackageManager.GET_UNINSTALLED_PACKAGES);
      final Drawable drawable = getPackageManager().getApplicationIcon(applicationInfo);
      rootLayout.setBackgroundDrawable(drawable);
      // Deferred to the first pre-draw so that rootLayout has its size when the bitmap is built.
      rootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
          rootLayout.buildDrawingCache();
          Bitmap bitmap = BlurUtils.drawableToBitmap(drawable, rootLayout);
          BlurUtils.setBlurredBackground(GestureSelfUnlockActivity.this, BlurUtils.blur(bitmap), rootLayout);
          return true;
        }
      });

      lockStore = new LockRecordStore(GestureSelfUnlockActivity.this);
      lockPackageName = getIntent().getStringExtra("lock_package_name");
      fromAction = getIntent().getStringExtra("lock_from");
      setupPatternListener();
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * Links the settings launch in initViews to the result handled in onActivityResult.
   */
  private int usageAccessRequestCode = 1;
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if(requestCode == usageAccessRequestCode) {
      // If access is still missing after returning from settings, a message is shown and the
      // screen closes.
      if (!BlurUtils.hasUsageAccess((Context) this)) {
        ToastUtils.show(getResources().getString(R.string.c6));
        finish();
      }
    }
  }

  @Override
  protected void initListeners() {
    // Tapping the forgot icon opens the same popup that appears after three failures.
    forgotView.setOnClickListener(this);
  }

  private final Runnable resetPatternRunnable = new Runnable() {
    public void run() {
      patternView.clearPattern();
    }
  };

  private Runnable resetPatternDelayed = new Runnable() {
    @Override
    public void run() {
      patternView.clearPattern();
    }
  };

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.gf: {
        if (!isFinishing()) {
          // Shown below the icon with a 20-pixel vertical offset, and skipped while the activity
          // is finishing.
          forgotPopup.showAsDropDown(forgotView, 0, 20);
        }
        break;
      }
    }
  }

}
