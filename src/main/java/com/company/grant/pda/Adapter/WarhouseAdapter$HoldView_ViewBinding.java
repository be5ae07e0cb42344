/*
 * Fills the single TextView field of a WarhouseAdapter row holder from its row view when
 * ButterKnife.bind runs in the HoldView constructor, and sets it back to null on unbind.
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
 * Fills the WarhouseAdapter HoldView fields from a row view, and sets them back to null on unbind.
 */
public class WarhouseAdapter$HoldView_ViewBinding implements Unbinder {
  private WarhouseAdapter.HoldView target;

  @UiThread
  public WarhouseAdapter$HoldView_ViewBinding(WarhouseAdapter.HoldView target, View source) {
    this.target = target;

    // Throws IllegalStateException, naming the quoted field, when the layout lacks
    // warhouseItemNameID or that view is not a TextView.
    target.warhouseNameView = Utils.findRequiredViewAsType(source, R.id.warhouseItemNameID, "field 'warhouseNameView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WarhouseAdapter.HoldView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.warhouseNameView = null;
  }
}
