/*
 * Wires the three views of one scanned-code list row into a ScanReplaceItemAdapter.HoldView, and
 * releases them again. The constructor looks up each view by ID in the row and casts it. unbind
 * clears the three fields and may run only once.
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

public class ScanReplaceItemAdapter$HoldView_ViewBinding implements Unbinder {
  private ScanReplaceItemAdapter.HoldView target;

  @UiThread
  public ScanReplaceItemAdapter$HoldView_ViewBinding(ScanReplaceItemAdapter.HoldView target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing from source or the view has another type,
    // so a layout change fails here at bind time.
    target.scanReplaceItemImage = Utils.findRequiredViewAsType(source, R.id.scanReplaceItemImageID, "field 'scanReplaceItemImage'", ImageView.class);
    target.scanItemCodeTextView = Utils.findRequiredViewAsType(source, R.id.scanReplaceItemCodeID, "field 'scanItemCodeTextView'", TextView.class);
    target.boundNumberView = Utils.findRequiredViewAsType(source, R.id.boundNumberID, "field 'boundNumberView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanReplaceItemAdapter.HoldView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scanReplaceItemImage = null;
    target.scanItemCodeTextView = null;
    target.boundNumberView = null;
  }
}
