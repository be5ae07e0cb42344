/*
 * Binds and releases the four row views of a BillsManagementAdapter.HoldView. The constructor
 * looks up each view by id inside the inflated row and stores it in the holder's fields, and
 * unbind clears those fields again. The target reference is the only state. Unbind may run once
 * per binding, because a second call finds the target null and throws IllegalStateException.
 */
package com.company.grant.pda.Adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.company.grant.pda.R;

public class BillsManagementAdapter$HoldView_ViewBinding implements Unbinder {
  private BillsManagementAdapter.HoldView target;

  @UiThread
  public BillsManagementAdapter$HoldView_ViewBinding(BillsManagementAdapter.HoldView target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from the row layout or
    // the view found is not of the requested type.
    target.BillManagmentImage = Utils.findRequiredViewAsType(source, R.id.BillManagmentImageID, "field 'BillManagmentImage'", ImageView.class);
    target.BillManagmentDealerView = Utils.findRequiredViewAsType(source, R.id.BillManagmentDealerID, "field 'BillManagmentDealerView'", TextView.class);
    target.BillManagmentBillsView = Utils.findRequiredViewAsType(source, R.id.BillManagmentBillsID, "field 'BillManagmentBillsView'", TextView.class);
    target.BillManagmentWarhouseView = Utils.findRequiredViewAsType(source, R.id.BillManagmentWarhouseID, "field 'BillManagmentWarhouseView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillsManagementAdapter.HoldView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.BillManagmentImage = null;
    target.BillManagmentDealerView = null;
    target.BillManagmentBillsView = null;
    target.BillManagmentWarhouseView = null;
  }
}
