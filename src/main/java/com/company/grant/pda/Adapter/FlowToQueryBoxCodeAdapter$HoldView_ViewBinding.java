/*
 * FlowToQueryBoxCodeAdapter's HoldView constructor creates this through ButterKnife.bind on each
 * new row, filling the code text and the row button once. The adapter then sets the button's click
 * listener itself on every getView, so no listener is bound here.
 */
package com.company.grant.pda.Adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.company.grant.pda.R;

/**
 * Fills the FlowToQueryBoxCodeAdapter HoldView fields from a row view, and sets them back to null
 * on unbind.
 */
public class FlowToQueryBoxCodeAdapter$HoldView_ViewBinding implements Unbinder {
  private FlowToQueryBoxCodeAdapter.HoldView target;

  @UiThread
  public FlowToQueryBoxCodeAdapter$HoldView_ViewBinding(FlowToQueryBoxCodeAdapter.HoldView target,
      View source) {
    this.target = target;

    target.boxCodeView = Utils.findRequiredViewAsType(source, R.id.boxCodeItemCodeID, "field 'boxCodeView'", TextView.class);
    // The button is bound as a plain field, with no click binding, so unbind has no listener to
    // remove.
    target.boxCodeBtn = Utils.findRequiredViewAsType(source, R.id.boxCodeItemBtnID, "field 'boxCodeBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlowToQueryBoxCodeAdapter.HoldView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.boxCodeView = null;
    target.boxCodeBtn = null;
  }
}
