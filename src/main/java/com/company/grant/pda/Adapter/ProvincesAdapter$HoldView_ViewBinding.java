/*
 * Fills the single TextView field of a ProvincesAdapter row holder from its row view when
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
 * Fills the ProvincesAdapter HoldView fields from a row view, and sets them back to null on unbind.
 */
public class ProvincesAdapter$HoldView_ViewBinding implements Unbinder {
  private ProvincesAdapter.HoldView target;

  @UiThread
  public ProvincesAdapter$HoldView_ViewBinding(ProvincesAdapter.HoldView target, View source) {
    this.target = target;

    // Throws IllegalStateException, naming the quoted field, when the layout lacks
    // provincesItemNameID or that view is not a TextView.
    target.provincesNameView = Utils.findRequiredViewAsType(source, R.id.provincesItemNameID, "field 'provincesNameView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProvincesAdapter.HoldView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.provincesNameView = null;
  }
}
