/*
 * Fills BillManagmentBarcodeListActivity's list view field from its layout and clears it on
 * unbind, which may happen only once.
 */
package com.company.grant.pda.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.company.grant.pda.R;

public class BillManagmentBarcodeListActivity_ViewBinding implements Unbinder {
  private BillManagmentBarcodeListActivity target;

  @UiThread
  public BillManagmentBarcodeListActivity_ViewBinding(BillManagmentBarcodeListActivity target) {
    // With no root given, the view is searched for in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BillManagmentBarcodeListActivity_ViewBinding(BillManagmentBarcodeListActivity target, View source) {
    this.target = target;

    // Throws an error naming the field if the ID is absent or is not a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.BillManagmentBarCodeListviewID, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillManagmentBarcodeListActivity target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
