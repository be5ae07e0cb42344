/*
 * Wires UpdateBusinessDataActivity to its layout: the constructor finds the download button in the
 * given root, stores it in the activity and sends its debounced taps to btnClick. unbind clears
 * the field and the listener, and throws if it is called again.
 */
package com.company.grant.pda.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.company.grant.pda.R;

public class UpdateBusinessDataActivity_ViewBinding implements Unbinder {
  private UpdateBusinessDataActivity target;

  private View downLoadDataButtonView;

  @UiThread
  public UpdateBusinessDataActivity_ViewBinding(UpdateBusinessDataActivity target) {
    // The one-argument form searches the decor view, which holds the content only after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateBusinessDataActivity_ViewBinding(final UpdateBusinessDataActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the layout has no view with this id, or if that view is not
    // a Button.
    view = Utils.findRequiredView(source, R.id.DownLoadDataButtonID, "field 'downLoadButton' and method 'btnClick'");
    target.downLoadButton = Utils.castView(view, R.id.DownLoadDataButtonID, "field 'downLoadButton'", Button.class);
    downLoadDataButtonView = view;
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
    UpdateBusinessDataActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.downLoadButton = null;

    downLoadDataButtonView.setOnClickListener(null);
    downLoadDataButtonView = null;
  }
}
