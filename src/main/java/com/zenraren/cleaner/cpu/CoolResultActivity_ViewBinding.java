/*
 * ButterKnife binder for CoolResultActivity. The constructor looks up each bound view by id, casts
 * it to the field's type and loads the bound string. unbind clears the view fields and then the
 * target.
 */
package com.zenraren.cleaner.cpu;

import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.widget.FlickerButton;

public class CoolResultActivity_ViewBinding<T extends CoolResultActivity> implements Unbinder {
  protected T target;

  public CoolResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // is used in that error message.
    target.mDownSnowIv = Utils.findRequiredViewAsType(source, R.id.lv_down_snow, "field 'mDownSnowIv'", ImageView.class);
    target.mDesRestTx = Utils.findRequiredViewAsType(source, R.id.tv_rest_des, "field 'mDesRestTx'", TextView.class);
    target.mAdInstallTv = Utils.findRequiredViewAsType(source, R.id.native_ad_call_to_action, "field 'mAdInstallTv'", FlickerButton.class);
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'mAdLayout'", LinearLayout.class);
    target.mAdFbLayout = Utils.findRequiredViewAsType(source, R.id.native_ad_unit, "field 'mAdFbLayout'", PercentRelativeLayout.class);
    target.mResultIntroduction = Utils.findRequiredViewAsType(source, R.id.result_introduction, "field 'mResultIntroduction'", CardView.class);
    target.mCoolResultRelative = Utils.findRequiredViewAsType(source, R.id.cool_result_relative, "field 'mCoolResultRelative'", RelativeLayout.class);
    // The string comes straight from resources rather than from a view lookup.
    target.mAbcAdAction = source.getResources().getString(R.string.cool_result_ad_action);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDownSnowIv = null;
    target.mDesRestTx = null;
    target.mAdInstallTv = null;
    target.mAdLayout = null;
    target.mAdFbLayout = null;
    target.mResultIntroduction = null;
    target.mCoolResultRelative = null;

    // The string field is left set; only the view references are set to null.
    this.target = null;
  }
}
