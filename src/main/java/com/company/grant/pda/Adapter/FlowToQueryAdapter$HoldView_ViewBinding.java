/*
 * Fills the six TextView fields of a FlowToQueryAdapter.HoldView by looking up required views by
 * id inside a source row view, and sets them back to null on unbind. The constructor keeps the
 * holder, and unbind uses that reference to clear the fields.
 */
package com.company.grant.pda.Adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.company.grant.pda.R;

public class FlowToQueryAdapter$HoldView_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind call, and serves as the marker of
   * whether bindings are still live.
   */
  private FlowToQueryAdapter.HoldView target;

  @UiThread
  public FlowToQueryAdapter$HoldView_ViewBinding(FlowToQueryAdapter.HoldView target,
      View source) {
    this.target = target;

    // Each lookup is required: ButterKnife's Utils throws when the id is absent from source, and
    // the quoted field name appears in that error message.
    target.flowBillTypeView = Utils.findRequiredViewAsType(source, R.id.flowBillTypeID, "field 'flowBillTypeView'", TextView.class);
    target.flowBillsNumber = Utils.findRequiredViewAsType(source, R.id.flowBillsNumberID, "field 'flowBillsNumber'", TextView.class);
    target.flowBillsIn = Utils.findRequiredViewAsType(source, R.id.flowBillsInID, "field 'flowBillsIn'", TextView.class);
    target.flowBillsInLv = Utils.findRequiredViewAsType(source, R.id.flowBillsInLvID, "field 'flowBillsInLv'", TextView.class);
    target.flowBillsOut = Utils.findRequiredViewAsType(source, R.id.flowBillsOutID, "field 'flowBillsOut'", TextView.class);
    target.flowBillsOutLv = Utils.findRequiredViewAsType(source, R.id.flowBillsOutLvID, "field 'flowBillsOutLv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlowToQueryAdapter.HoldView target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the instance no longer points at
    // the holder.
    this.target = null;

    target.flowBillTypeView = null;
    target.flowBillsNumber = null;
    target.flowBillsIn = null;
    target.flowBillsInLv = null;
    target.flowBillsOut = null;
    target.flowBillsOutLv = null;
  }
}
