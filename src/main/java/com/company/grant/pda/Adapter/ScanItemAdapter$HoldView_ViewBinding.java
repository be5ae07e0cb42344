/*
 * Fills the ImageView and TextView fields of a ScanItemAdapter row holder from its row view when
 * ButterKnife.bind runs in the HoldView constructor, and sets both back to null on unbind.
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

/**
 * Fills the ScanItemAdapter HoldView fields from a row view, and sets them back to null on unbind.
 */
public class ScanItemAdapter$HoldView_ViewBinding implements Unbinder {
  private ScanItemAdapter.HoldView target;

  @UiThread
  public ScanItemAdapter$HoldView_ViewBinding(ScanItemAdapter.HoldView target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the quoted field, if the id is missing from
    // the row layout or the view there has another type.
    target.scanItemImage = Utils.findRequiredViewAsType(source, R.id.scanItemImageID, "field 'scanItemImage'", ImageView.class);
    target.scanItemCodeView = Utils.findRequiredViewAsType(source, R.id.scanItemCodeID, "field 'scanItemCodeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanItemAdapter.HoldView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scanItemImage = null;
    target.scanItemCodeView = null;
  }
}
