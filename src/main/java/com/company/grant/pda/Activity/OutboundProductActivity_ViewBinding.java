/*
 * Connects OutboundProductActivity to its layout: the constructor looks up the list view and the
 * scan button in the given root, stores the list in the activity field and sends scan taps to
 * btnClick. unbind reverses this. The button is held here because the activity has no field for
 * it, and unbind needs it to remove the listener.
 */
package com.company.grant.pda.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.company.grant.pda.R;

public class OutboundProductActivity_ViewBinding implements Unbinder {
  private OutboundProductActivity target;

  private View scanBtnView;

  @UiThread
  public OutboundProductActivity_ViewBinding(OutboundProductActivity target) {
    // Searches the activity's decor view, so setContentView must already have run, or the required
    // lookups throw IllegalStateException.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OutboundProductActivity_ViewBinding(final OutboundProductActivity target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.outListviewID, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.scanBtnID, "method 'btnClick'");
    scanBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OutboundProductActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    scanBtnView.setOnClickListener(null);
    scanBtnView = null;
  }
}
