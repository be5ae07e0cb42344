/*
 * Connects one BillsChangeActivity to its layout. The constructor resolves twelve views by id and
 * stores each on the activity, and attaches a listener to six of them. unbind undoes both steps. A
 * binding is used for exactly one bind and one unbind, and the target field records which of the
 * two states it is in.
 */
package com.company.grant.pda.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.company.grant.pda.R;

/**
 * Binds the views of BillsChangeActivity into its fields and routes six buttons to btnClick. Each
 * private View field keeps one clickable view so that unbind can detach its listener after the
 * activity's own fields have been nulled.
 */
public class BillsChangeActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind, so null here means the bindings have
   * already been released.
   */
  private BillsChangeActivity target;

  private View billcreateOutButtonView;

  private View billsManagementWarhouseView;

  private View billprovincesView;

  private View billcityBtnView;

  private View billdealerView;

  private View outTypeView;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set or
   * every required lookup fails.
   */
  @UiThread
  public BillsChangeActivity_ViewBinding(BillsChangeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: if an id is absent under source, the call throws, and the quoted
   * description names the field or method that needed it.
   */
  @UiThread
  public BillsChangeActivity_ViewBinding(final BillsChangeActivity target, View source) {
    this.target = target;

    View view;
    target.BillsManagementOutetSetNumberText = Utils.findRequiredViewAsType(source, R.id.BillsManagementOutetSetNumberID, "field 'BillsManagementOutetSetNumberText'", EditText.class);
    target.SetNumberBgView = Utils.findRequiredView(source, R.id.SetNumberBgViewID, "field 'SetNumberBgView'");
    target.SetNumberLineView = Utils.findRequiredViewAsType(source, R.id.SetNumberLineID, "field 'SetNumberLineView'", TextView.class);
    // A clickable view is found once as a plain View, then cast for the activity's field and kept
    // in the private field; that same object gets the listener.
    view = Utils.findRequiredView(source, R.id.BillcreateOutButtonID, "field 'createOutBtn' and method 'btnClick'");
    target.createOutBtn = Utils.castView(view, R.id.BillcreateOutButtonID, "field 'createOutBtn'", Button.class);
    billcreateOutButtonView = view;
    // All six listeners forward the clicked view to one btnClick, so that handler learns which
    // button fired only from the view passed in. The debouncing wrapper filters rapid repeat
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.BillsManagementWarhouseID, "field 'BillsManagementWarhouseBtn' and method 'btnClick'");
    target.BillsManagementWarhouseBtn = Utils.castView(view, R.id.BillsManagementWarhouseID, "field 'BillsManagementWarhouseBtn'", Button.class);
    billsManagementWarhouseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.BillprovincesID, "field 'provincesBtn' and method 'btnClick'");
    target.provincesBtn = Utils.castView(view, R.id.BillprovincesID, "field 'provincesBtn'", Button.class);
    billprovincesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.BillcityBtnID, "field 'cityBtn' and method 'btnClick'");
    target.cityBtn = Utils.castView(view, R.id.BillcityBtnID, "field 'cityBtn'", Button.class);
    billcityBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.BilldealerID, "field 'dealerBtn' and method 'btnClick'");
    target.dealerBtn = Utils.castView(view, R.id.BilldealerID, "field 'dealerBtn'", Button.class);
    billdealerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.OutTypeID, "field 'OutTypeBtn' and method 'btnClick'");
    target.OutTypeBtn = Utils.castView(view, R.id.OutTypeID, "field 'OutTypeBtn'", Button.class);
    outTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.TypeBgView = Utils.findRequiredView(source, R.id.TypeBgID, "field 'TypeBgView'");
    target.TypeLineView = Utils.findRequiredViewAsType(source, R.id.TypeLineID, "field 'TypeLineView'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.BillOutboundCreateBillListViewID, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target into a local and clears the field before any other work, so a second call sees
    // null and throws instead of running the teardown again.
    BillsChangeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.BillsManagementOutetSetNumberText = null;
    target.SetNumberBgView = null;
    target.SetNumberLineView = null;
    target.createOutBtn = null;
    target.BillsManagementWarhouseBtn = null;
    target.provincesBtn = null;
    target.cityBtn = null;
    target.dealerBtn = null;
    target.OutTypeBtn = null;
    target.TypeBgView = null;
    target.TypeLineView = null;
    target.listView = null;

    // Listeners are removed through the private copies because the activity's fields were nulled
    // just above. Clearing them also drops the anonymous listeners, which capture the activity.
    billcreateOutButtonView.setOnClickListener(null);
    billcreateOutButtonView = null;
    billsManagementWarhouseView.setOnClickListener(null);
    billsManagementWarhouseView = null;
    billprovincesView.setOnClickListener(null);
    billprovincesView = null;
    billcityBtnView.setOnClickListener(null);
    billcityBtnView = null;
    billdealerView.setOnClickListener(null);
    billdealerView = null;
    outTypeView.setOnClickListener(null);
    outTypeView = null;
  }
}
