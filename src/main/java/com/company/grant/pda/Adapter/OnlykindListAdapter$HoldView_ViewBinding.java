/*
 * OnlykindListAdapter's HoldView constructor runs this through ButterKnife.bind for each inflated
 * row. Both text views are found once per row and then reused when the row is recycled.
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
 * Fills the OnlykindListAdapter HoldView fields from a row view, and sets them back to null on
 * unbind.
 */
public class OnlykindListAdapter$HoldView_ViewBinding implements Unbinder {
  private OnlykindListAdapter.HoldView target;

  @UiThread
  public OnlykindListAdapter$HoldView_ViewBinding(OnlykindListAdapter.HoldView target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming its field if the id is missing or the view
    // is not a TextView, so both views must be present in item_onlykind_list.
    target.onlykindBatchView = Utils.findRequiredViewAsType(source, R.id.onlykindItemBatchID, "field 'onlykindBatchView'", TextView.class);
    target.onlykindManufactureView = Utils.findRequiredViewAsType(source, R.id.onlykindItemManufactureID, "field 'onlykindManufactureView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlykindListAdapter.HoldView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.onlykindBatchView = null;
    target.onlykindManufactureView = null;
  }
}
