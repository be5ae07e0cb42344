/*
 * Connects the activity's three header views and its create button through ButterKnife. The
 * constructor finds each view in the given root, or in the window's decor view, assigns the
 * fields, and routes button clicks to btnClick; unbind reverses all of this.
 */
package com.company.grant.pda.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.company.grant.pda.R;

public class InboundCreateReceiveBillsJingdianActivity_ViewBinding implements Unbinder {
  private InboundCreateReceiveBillsJingdianActivity target;

  private View createInButtonView;

  @UiThread
  public InboundCreateReceiveBillsJingdianActivity_ViewBinding(
      InboundCreateReceiveBillsJingdianActivity target) {
    // With no root given, the views are looked up in the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InboundCreateReceiveBillsJingdianActivity_ViewBinding(
      final InboundCreateReceiveBillsJingdianActivity target, View source) {
    this.target = target;

    // These lookups fail at once if a view is missing or has another type, so the layout must
    // contain all three ids.
    target.receiveBillsStr = Utils
        .findRequiredViewAsType(source, R.id.receiveBillsID, "field 'receiveBillsStr'", TextView.class);
    target.expectNumStr = Utils
        .findRequiredViewAsType(source, R.id.expectNumID, "field 'expectNumStr'", TextView.class);
    target.scanLossNumStr = Utils
        .findRequiredViewAsType(source, R.id.scanLossNumID, "field 'scanLossNumStr'", EditText.class);
    createInButtonView = Utils.findRequiredView(source, R.id.createInButtonID, "method 'btnClick'");
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so one tap calls saveInboundBill once.
    createInButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InboundCreateReceiveBillsJingdianActivity target = this.target;
    // Clearing target first means a second unbind call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.receiveBillsStr = null;
    target.expectNumStr = null;
    target.scanLossNumStr = null;

    // Removing the listener drops the button's reference to the activity.
    createInButtonView.setOnClickListener(null);
    createInButtonView = null;
  }
}
