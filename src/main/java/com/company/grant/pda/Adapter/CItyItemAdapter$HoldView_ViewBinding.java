/*
 * CItyItemAdapter's HoldView constructor reaches this through ButterKnife.bind with each newly
 * inflated item_city row. The name view is therefore looked up once per row and reused when the
 * row is recycled.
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
 * Fills the CItyItemAdapter HoldView fields from a row view, and sets them back to null on unbind.
 */
public class CItyItemAdapter$HoldView_ViewBinding implements Unbinder {
  private CItyItemAdapter.HoldView target;

  @UiThread
  public CItyItemAdapter$HoldView_ViewBinding(CItyItemAdapter.HoldView target, View source) {
    this.target = target;

    // Fails with IllegalStateException if the row has no view with this id or that view is not a
    // TextView.
    target.cityNameView = Utils.findRequiredViewAsType(source, R.id.cityItemNameID, "field 'cityNameView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CItyItemAdapter.HoldView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cityNameView = null;
  }
}
