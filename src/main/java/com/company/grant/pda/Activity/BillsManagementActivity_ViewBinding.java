/*
 * Binds the views of BillsManagementActivity's layout to its fields and sends clicks on its six
 * buttons to one method, target.btnClick, then undoes both in unbind. The constructor finds each
 * id under source and casts it. For each button it then stores the view in the activity's field
 * and in a private View field here, and attaches a debounced listener. unbind nulls the activity's
 * fields and removes the listeners through the private copies. A second unbind throws.
 */
package com.company.grant.pda.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.company.grant.pda.R;

public class BillsManagementActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null marks the binding as already cleared.
   */
  private BillsManagementActivity target;

  /**
   * Private copies of each clicked view, kept so unbind can remove the listeners after the
   * activity's own fields are nulled.
   */
  private View managmentQueryButtonView;
  private View managmentChangeBillsBtnView;
  private View managmentDeleteBtnView;
  private View managmentSumbitBtnView;
  private View managmentAllDeleteBtnView;
  private View managmentLookatCodeBtnView;

  /**
   * Uses the window's decor view as the search root, so the activity must already have called
   * setContentView, or the first required lookup throws.
   */
  @UiThread
  public BillsManagementActivity_ViewBinding(BillsManagementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BillsManagementActivity_ViewBinding(final BillsManagementActivity target, View source) {
    this.target = target;

    // Reused for each button. findRequiredView throws IllegalStateException with the quoted
    // description if the id is absent, and castView throws if the view is not a Button.
    View view;
    // Edit field with no click binding, found and cast in one call.
    target.ManagmentBillsNumberEdit = Utils.findRequiredViewAsType(source, R.id.ManagmentBillsNumberID, "field 'ManagmentBillsNumberEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ManagmentQueryButtonID, "field 'ManagmentueryButton' and method 'btnClick'");
    target.ManagmentueryButton = Utils.castView(view, R.id.ManagmentQueryButtonID, "field 'ManagmentueryButton'", Button.class);
    managmentQueryButtonView = view;
    // DebouncingOnClickListener drops a click that arrives before the re-enable it posts to the
    // main thread has run, so a fast double tap reaches btnClick once. p0 is the clicked view; all
    // six buttons share btnClick, so it must tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    // Lookups run top to bottom; if one throws, fields already assigned above stay set on the
    // activity.
    target.listView = Utils.findRequiredViewAsType(source, R.id.BillManagmentListviewID, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.managmentChangeBillsBtnID, "field 'managmentChangeBillsBtn' and method 'btnClick'");
    target.managmentChangeBillsBtn = Utils.castView(view, R.id.managmentChangeBillsBtnID, "field 'managmentChangeBillsBtn'", Button.class);
    managmentChangeBillsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.managmentDeleteBtnID, "field 'managmentDeleteBtn' and method 'btnClick'");
    target.managmentDeleteBtn = Utils.castView(view, R.id.managmentDeleteBtnID, "field 'managmentDeleteBtn'", Button.class);
    managmentDeleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.managmentSumbitBtnID, "field 'managmentSumbitBtn' and method 'btnClick'");
    target.managmentSumbitBtn = Utils.castView(view, R.id.managmentSumbitBtnID, "field 'managmentSumbitBtn'", Button.class);
    managmentSumbitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.managmentAllDeleteBtnID, "field 'managmentAllDeleteBtn' and method 'btnClick'");
    target.managmentAllDeleteBtn = Utils.castView(view, R.id.managmentAllDeleteBtnID, "field 'managmentAllDeleteBtn'", Button.class);
    managmentAllDeleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    // Last of the six buttons; every one of them is found, cast, copied and given a listener the
    // same way.
    view = Utils.findRequiredView(source, R.id.managmentLookatCodeBtnID, "field 'managmentLookatCodeBtn' and method 'btnClick'");
    target.managmentLookatCodeBtn = Utils.castView(view, R.id.managmentLookatCodeBtnID, "field 'managmentLookatCodeBtn'", Button.class);
    managmentLookatCodeBtnView = view;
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
    // Copies target to a local before clearing the field, so the activity's fields can still be
    // nulled after the binding is marked cleared.
    BillsManagementActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields so it no longer holds the views once unbound.
    target.ManagmentBillsNumberEdit = null;
    target.ManagmentueryButton = null;
    target.listView = null;
    target.managmentChangeBillsBtn = null;
    target.managmentDeleteBtn = null;
    target.managmentSumbitBtn = null;
    target.managmentAllDeleteBtn = null;
    target.managmentLookatCodeBtn = null;

    // Removes the listeners through the private View copies. The anonymous listeners hold target,
    // so removing them drops the views' reference to the activity.
    managmentQueryButtonView.setOnClickListener(null);
    managmentQueryButtonView = null;
    managmentChangeBillsBtnView.setOnClickListener(null);
    managmentChangeBillsBtnView = null;
    managmentDeleteBtnView.setOnClickListener(null);
    managmentDeleteBtnView = null;
    managmentSumbitBtnView.setOnClickListener(null);
    managmentSumbitBtnView = null;
    managmentAllDeleteBtnView.setOnClickListener(null);
    managmentAllDeleteBtnView = null;
    managmentLookatCodeBtnView.setOnClickListener(null);
    managmentLookatCodeBtnView = null;
  }
}
