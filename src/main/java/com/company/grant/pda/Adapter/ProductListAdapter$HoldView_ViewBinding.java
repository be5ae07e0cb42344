/*
 * Binds the two text views of a ProductListAdapter row to its HoldView when ButterKnife.bind is
 * called with the row view. unbind nulls both fields and refuses a second call.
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
 * Fills the ProductListAdapter HoldView fields from a row view, and sets them back to null on
 * unbind.
 */
public class ProductListAdapter$HoldView_ViewBinding implements Unbinder {
  private ProductListAdapter.HoldView target;

  @UiThread
  public ProductListAdapter$HoldView_ViewBinding(ProductListAdapter.HoldView target, View source) {
    this.target = target;

    // Both ids must exist in the row view as TextViews; otherwise the lookup throws
    // IllegalStateException naming the quoted field.
    target.productNameView = Utils.findRequiredViewAsType(source, R.id.productItemNameID, "field 'productNameView'", TextView.class);
    target.productRulsView = Utils.findRequiredViewAsType(source, R.id.productItemRulsID, "field 'productRulsView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductListAdapter.HoldView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is nulled before the fields are cleared, a repeat call hits the null check
    // and throws.
    this.target = null;

    target.productNameView = null;
    target.productRulsView = null;
  }
}
