/*
 * Lets the user set an unlock pattern in two rounds. The first pattern of at least four cells is
 * encoded and kept. The second pattern must encode to the same string before it is saved under
 * applock_ped and the screen closes. A pattern that is too short is shown as wrong and cleared one
 * second later. A mismatch discards the first pattern and goes back to the first round. initData
 * wires up the listener, and initViews blurs the background drawable once the layout is ready.
 */
package com.zenraren.cleaner.applock.module.lock;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.applock.view.PatternCodec;
import com.zenraren.cleaner.applock.view.PatternView;

import java.util.List;

import unnamed.BaseActivity;
import unnamed.BlurUtils;
import unnamed.PrefsStore2;

public class GestureCreateActivity extends BaseActivity implements View.OnClickListener {
  private PatternView patternView;
  private LinearLayout rootLayout;
  private TextView hintText;
  /**
   * True while the first pattern is awaited, false once a pattern has been accepted and its
   * confirmation is expected.
   */
  private boolean isFirstStep = true;
  private String firstPattern;

  @Override
  public int getLayoutId() {
    return R.layout.al;
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    patternView = (PatternView) findViewById(R.id.fs);
    rootLayout = (LinearLayout) findViewById(R.id.dx);
    hintText = (TextView) findViewById(R.id.fr);
    patternView.setOnPatternListener(new PatternView.PatternListener() {
      @Override
      public void onPatternStart() {
        // Cancels any pending clear so it cannot wipe the pattern the user has just started
        // drawing.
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
        // Patterns of fewer than four cells are rejected in either round without touching
        // isFirstStep. For example, three cells drawn during confirmation keep firstPattern and
        // the user can simply try the confirmation again.
        if (cellList.size() < 4) {
          patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
          patternView.removeCallbacks(resetPatternRunnable);
          patternView.postDelayed(resetPatternRunnable, 1000);
          hintText.setText(getResources().getString(R.string.c_));
        } else if (isFirstStep) {
          firstPattern = PatternCodec.encode(cellList);
          isFirstStep = false;
          hintText.setText(getResources().getString(R.string.bu));
        } else {
          // The two patterns are matched by equality of their encoded strings.
          if (PatternCodec.encode(cellList).equals(firstPattern)) {
            isFirstStep = false;
            PrefsStore2.getInstance(GestureCreateActivity.this).putString("applock_ped", PatternCodec.encode(cellList));
            finish();
          } else {
            // Clearing both values sends the next pattern back to the first round.
            firstPattern = "";
            isFirstStep = true;
            hintText.setText(getResources().getString(R.string.c7));
          }
        }
      }
    });
  }

  private final Runnable resetPatternRunnable = new Runnable() {
    public void run() {
      patternView.clearPattern();
    }
  };

  @Override
  protected void initViews() {
    Drawable drawable = getResources().getDrawable(R.drawable.ig);
    rootLayout.setBackgroundDrawable(drawable);
    rootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        // Removed on the first call, so the blur runs only once, on the first frame when
        // rootLayout has its measured size.
        rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        rootLayout.buildDrawingCache();
        Bitmap bitmap = BlurUtils.drawableToBitmap(drawable, rootLayout);
        BlurUtils.setBlurredBackground(GestureCreateActivity.this, BlurUtils.blur(bitmap), rootLayout);
        // Returning true lets this frame go ahead and draw.
        return true;
      }
    });
  }

  @Override
  protected void initListeners() {

  }

  @Override
  public void onClick(View v) {

  }

}
