/*
 * Binds CpuActivity's mRecyclerView to view fc and fails at once if that view is missing. Calling
 * unbind clears the field, and a second call throws because the target is already gone.
 */
package com.zenraren.cleaner.cpu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.cpu.view.CpuCoolerHeadRecyclerView;

public class CpuActivity_ViewBinding implements Unbinder {
  private CpuActivity target;

  public CpuActivity_ViewBinding(CpuActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fc, "field 'mRecyclerView'", CpuCoolerHeadRecyclerView.class);
  }

  @Override
  public void unbind() {
    CpuActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
