/*
 * Binds OutboundCreateBillActivity's layout. Three buttons and OutetSetNumberEdit go into activity
 * fields, the countriesID view is bound for clicks only, and leftButton is attached only if
 * present. Every listener passes the clicked view to target.btnClick. unbind nulls the four
 * activity fields and always removes the required listeners, but removes the optional one only
 * when it was found.
 */
package com.company.grant.pda.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.company.grant.pda.R;

public class OutboundCreateBillActivity_ViewBinding implements Unbinder {
  private OutboundCreateBillActivity target;

  /**
   * Private copies used by unbind; leftButtonView stays null when the layout has no leftButton.
   */
  private View provincesView;
  private View cityBtnView;
  private View createOutButtonView;
  private View countriesView;
  private View leftButtonView;

  /**
   * Requires setContentView first, since the lookups search the decor view.
   */
  @UiThread
  public OutboundCreateBillActivity_ViewBinding(OutboundCreateBillActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OutboundCreateBillActivity_ViewBinding(final OutboundCreateBillActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view that is not a Button throws IllegalStateException naming
    // provincesBtn.
    view = Utils.findRequiredView(source, R.id.provincesID, "field 'provincesBtn' and method 'btnClick'");
    target.provincesBtn = Utils.castView(view, R.id.provincesID, "field 'provincesBtn'", Button.class);
    provincesView = view;
    // Debounced; btnClick must branch on p0's id, since every listener calls it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cityBtnID, "field 'cityBtn' and method 'btnClick'");
    target.cityBtn = Utils.castView(view, R.id.cityBtnID, "field 'cityBtn'", Button.class);
    cityBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    // Edit field only read by the activity, so it gets no listener or private copy.
    target.OutetSetNumberEdit = Utils.findRequiredViewAsType(source, R.id.OutetSetNumberID, "field 'OutetSetNumberEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.createOutButtonID, "field 'createOutBtn' and method 'btnClick'");
    target.createOutBtn = Utils.castView(view, R.id.createOutButtonID, "field 'createOutBtn'", Button.class);
    createOutButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    // Stored only in countriesView, with no cast or activity field.
    view = Utils.findRequiredView(source, R.id.countriesID, "method 'btnClick'");
    countriesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    // leftButton is in @OnClick but btnClick has no case for it, and the layout need not have such a
    // view, so it is looked up as ButterKnife does for an @Optional binding: a missing view is skipped.
    view = source.findViewById(R.id.leftButton);
    // findViewById returns null when the id is not under source, so no listener is set and nothing
    // is thrown, unlike the required lookups above.
    if (view != null) {
      leftButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.btnClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    OutboundCreateBillActivity target = this.target;
    // A second unbind throws; target null marks the cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.provincesBtn = null;
    target.cityBtn = null;
    target.OutetSetNumberEdit = null;
    target.createOutBtn = null;

    provincesView.setOnClickListener(null);
    provincesView = null;
    cityBtnView.setOnClickListener(null);
    cityBtnView = null;
    createOutButtonView.setOnClickListener(null);
    createOutButtonView = null;
    countriesView.setOnClickListener(null);
    countriesView = null;
    // This null check matches the optional lookup; without it, a layout that lacks leftButton
    // would throw here.
    if (leftButtonView != null) {
      leftButtonView.setOnClickListener(null);
      leftButtonView = null;
    }
  }
}
