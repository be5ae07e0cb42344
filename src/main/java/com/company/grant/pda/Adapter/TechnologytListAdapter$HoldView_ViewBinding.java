/*
 * Fills the number and time TextView fields of a TechnologytListAdapter row holder from its row
 * view when ButterKnife.bind runs in the HoldView constructor, and clears both on unbind.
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
 * Fills the TechnologytListAdapter HoldView fields from a row view, and sets them back to null on
 * unbind.
 */
public class TechnologytListAdapter$HoldView_ViewBinding implements Unbinder {
  private TechnologytListAdapter.HoldView target;

  @UiThread
  public TechnologytListAdapter$HoldView_ViewBinding(TechnologytListAdapter.HoldView target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the quoted field, if the row layout lacks
    // the id or the view there is not a TextView.
    target.technologyNoView = Utils.findRequiredViewAsType(source, R.id.technologyItemNoID, "field 'technologyNoView'", TextView.class);
    target.technologyTimeView = Utils.findRequiredViewAsType(source, R.id.technologyItemTimeID, "field 'technologyTimeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TechnologytListAdapter.HoldView target = this.target;
    // Once the bindings are cleared, a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.technologyNoView = null;
    target.technologyTimeView = null;
  }
}
