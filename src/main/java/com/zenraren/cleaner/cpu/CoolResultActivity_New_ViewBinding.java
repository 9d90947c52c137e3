/*
 * Sets the activity's two bound fields from the source view by id, failing if a view is missing or
 * of another type, and clears them again in unbind.
 */
package com.zenraren.cleaner.cpu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenraren.cleaner.R;

public class CoolResultActivity_New_ViewBinding implements Unbinder {
  private CoolResultActivity_New target;

  public CoolResultActivity_New_ViewBinding(CoolResultActivity_New target, View source) {
    this.target = target;

    target.mDownSnowIv = Utils.findRequiredViewAsType(source, R.id.r4, "field 'mDownSnowIv'", ImageView.class);
    target.mDesRestTx = Utils.findRequiredViewAsType(source, R.id.r_, "field 'mDesRestTx'", TextView.class);
  }

  @Override
  public void unbind() {
    CoolResultActivity_New target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDownSnowIv = null;
    target.mDesRestTx = null;
  }
}
