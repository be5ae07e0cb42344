/*
 * Fills the four view fields of a BoundItemFAdapter.HoldView from an inflated row and clears them
 * again on unbind. The only state is the target holder. Unbind nulls it before clearing the
 * fields, so a second unbind throws IllegalStateException instead of acting twice.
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

public class BoundItemFAdapter$HoldView_ViewBinding implements Unbinder {
  private BoundItemFAdapter.HoldView target;

  @UiThread
  public BoundItemFAdapter$HoldView_ViewBinding(BoundItemFAdapter.HoldView target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes this lookup throw, naming the field in its
    // message.
    target.boundItemImage = Utils.findRequiredViewAsType(source, R.id.boundItemImageID, "field 'boundItemImage'", ImageView.class);
    target.boundItemCodeView = Utils.findRequiredViewAsType(source, R.id.boundItemCodeID, "field 'boundItemCodeView'", TextView.class);
    target.boundNumberView = Utils.findRequiredViewAsType(source, R.id.boundNumberID, "field 'boundNumberView'", TextView.class);
    target.scanNumberView = Utils.findRequiredViewAsType(source, R.id.scanNumberID, "field 'scanNumberView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoundItemFAdapter.HoldView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.boundItemImage = null;
    target.boundItemCodeView = null;
    target.boundNumberView = null;
    target.scanNumberView = null;
  }
}
