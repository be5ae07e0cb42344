/*
 * DealersAdapter's HoldView constructor runs this through ButterKnife.bind for each newly inflated
 * item_dealers row. The name view is found once per row and kept for reuse on recycled rows.
 */
package com.company.grant.pda.Adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.company.grant.pda.R;

/**
 * Fills the DealersAdapter HoldView fields from a row view, and sets them back to null on unbind.
 */
public class DealersAdapter$HoldView_ViewBinding implements Unbinder {
  private DealersAdapter.HoldView target;

  @UiThread
  public DealersAdapter$HoldView_ViewBinding(DealersAdapter.HoldView target, View source) {
    this.target = target;

    // Throws IllegalStateException naming dealersNameView when the id is missing from the row or
    // is not a TextView.
    target.dealersNameView = Utils.findRequiredViewAsType(source, R.id.dealersItemNameID, "field 'dealersNameView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DealersAdapter.HoldView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dealersNameView = null;
  }
}
