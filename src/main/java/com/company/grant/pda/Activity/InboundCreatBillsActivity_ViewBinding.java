/*
 * Binds InboundCreatBillsActivity's four buttons and numberEdit from its layout. Each button gets
 * a debounced listener that passes the clicked view to target.btnClick. unbind nulls the
 * activity's fields, removes the listeners through the private View copies, and throws if called
 * again.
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

public class InboundCreatBillsActivity_ViewBinding implements Unbinder {
  private InboundCreatBillsActivity target;

  /**
   * Copies of the clicked views, used only by unbind to remove their listeners.
   */
  private View addButtonView;
  private View createButtonView;
  private View productNameBtnView;
  private View batchEditBtnView;

  /**
   * Searches the window's decor view, so this must run after setContentView.
   */
  @UiThread
  public InboundCreatBillsActivity_ViewBinding(InboundCreatBillsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InboundCreatBillsActivity_ViewBinding(final InboundCreatBillsActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view that is not a Button throws IllegalStateException here, naming the
    // field in the message.
    view = Utils.findRequiredView(source, R.id.addButtonID, "field 'addButton' and method 'btnClick'");
    target.addButton = Utils.castView(view, R.id.addButtonID, "field 'addButton'", Button.class);
    addButtonView = view;
    // Debounced: a click that arrives before the previously posted re-enable runs is dropped.
    // btnClick tells the four buttons apart by p0's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.createButtonID, "field 'createButton' and method 'btnClick'");
    target.createButton = Utils.castView(view, R.id.createButtonID, "field 'createButton'", Button.class);
    createButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.productNameBtnID, "field 'productNameBtn' and method 'btnClick'");
    target.productNameBtn = Utils.castView(view, R.id.productNameBtnID, "field 'productNameBtn'", Button.class);
    productNameBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.batchEditBtnID, "field 'batchEditBtn' and method 'btnClick'");
    target.batchEditBtn = Utils.castView(view, R.id.batchEditBtnID, "field 'batchEditBtn'", Button.class);
    batchEditBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    // Looked up last, so if this lookup fails, the four button fields and their listeners are
    // already set.
    target.numberEdit = Utils.findRequiredViewAsType(source, R.id.numberEditID, "field 'numberEdit'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InboundCreatBillsActivity target = this.target;
    // Throws on a second unbind; target null marks the cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addButton = null;
    target.createButton = null;
    target.productNameBtn = null;
    target.batchEditBtn = null;
    target.numberEdit = null;

    // Removing the listeners releases the references the anonymous listeners hold to target.
    addButtonView.setOnClickListener(null);
    addButtonView = null;
    createButtonView.setOnClickListener(null);
    createButtonView = null;
    productNameBtnView.setOnClickListener(null);
    productNameBtnView = null;
    batchEditBtnView.setOnClickListener(null);
    batchEditBtnView = null;
  }
}
