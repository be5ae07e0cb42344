/*
 * Wires ReturnboundCreateBillActivity to its layout: one edit text and five clickable views are
 * looked up in a single root, and three of the clickable views are also stored in activity fields.
 * Every tap is sent to btnClick with the tapped view. unbind first clears the four activity
 * fields, then removes the five listeners using the views kept here.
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

public class ReturnboundCreateBillActivity_ViewBinding implements Unbinder {
  private ReturnboundCreateBillActivity target;

  /**
   * These hold the clicked views so unbind can detach their listeners; countriesView and
   * outTypeView exist only here, with no activity field.
   */
  private View provincesView;
  private View cityBtnView;
  private View createOutButtonView;
  private View countriesView;
  private View outTypeView;

  @UiThread
  public ReturnboundCreateBillActivity_ViewBinding(ReturnboundCreateBillActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReturnboundCreateBillActivity_ViewBinding(final ReturnboundCreateBillActivity target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view of the wrong type, makes the lookup throw IllegalStateException with
    // the quoted field name, so the layout and the activity fields must agree.
    target.OutetSetNumberEdit = Utils.findRequiredViewAsType(source, R.id.OutetSetNumberID, "field 'OutetSetNumberEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.provincesID, "field 'provincesBtn' and method 'btnClick'");
    target.provincesBtn = Utils.castView(view, R.id.provincesID, "field 'provincesBtn'", Button.class);
    provincesView = view;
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
    view = Utils.findRequiredView(source, R.id.createOutButtonID, "field 'createOutBtn' and method 'btnClick'");
    target.createOutBtn = Utils.castView(view, R.id.createOutButtonID, "field 'createOutBtn'", Button.class);
    createOutButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    // The countries and out-type views are click-only bindings with no cast, so any View type in
    // the layout works for them.
    view = Utils.findRequiredView(source, R.id.countriesID, "method 'btnClick'");
    countriesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.OutTypeID, "method 'btnClick'");
    outTypeView = view;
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
    ReturnboundCreateBillActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the four views that have activity fields are cleared here; the click-only views are
    // handled through the stored references below.
    target.OutetSetNumberEdit = null;
    target.provincesBtn = null;
    target.cityBtn = null;
    target.createOutBtn = null;

    provincesView.setOnClickListener(null);
    provincesView = null;
    cityBtnView.setOnClickListener(null);
    cityBtnView = null;
    createOutButtonView.setOnClickListener(null);
    createOutButtonView = null;
    countriesView.setOnClickListener(null);
    countriesView = null;
    outTypeView.setOnClickListener(null);
    outTypeView = null;
  }
}
