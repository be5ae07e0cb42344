/*
 * The HoldView constructor reaches this through ButterKnife.bind, passing the newly inflated row
 * as source. The lookup therefore runs once per new row, and recycled rows reuse the filled field.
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
 * Fills the BillManagmentBarCodeAdapter HoldView fields from a row view, and sets them back to null
 * on unbind.
 */
public class BillManagmentBarCodeAdapter$HoldView_ViewBinding implements Unbinder {
  private BillManagmentBarCodeAdapter.HoldView target;

  @UiThread
  public BillManagmentBarCodeAdapter$HoldView_ViewBinding(BillManagmentBarCodeAdapter.HoldView target, View source) {
    this.target = target;

    // Throws IllegalStateException naming barCodeView if the row layout lacks this id or the view
    // is not a TextView.
    target.barCodeView = Utils.findRequiredViewAsType(source, R.id.billManagmentBarCodeItemID, "field 'barCodeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillManagmentBarCodeAdapter.HoldView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barCodeView = null;
  }
}
