/*
 * Wires ReturnboundActivity to its layout: seven clickable views and two plain views are looked up
 * in one root, and six of the clickable views are also stored in activity fields. Every tap goes
 * to the single btnClick, which has to tell the buttons apart by the view it receives. unbind
 * first clears the activity fields, then detaches each listener through the views kept here, and
 * works only once per binding.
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

public class ReturnboundActivity_ViewBinding implements Unbinder {
  private ReturnboundActivity target;

  /**
   * These seven fields hold the clicked views so unbind can remove their listeners; doneBtnView is
   * the only one with no matching activity field.
   */
  private View startTimeButtonView;
  private View endTimeButtonView;
  private View queryButtonView;
  private View createBillsBtnView;
  private View deleteBillBtnView;
  private View scanBtnView;
  private View doneBtnView;

  @UiThread
  public ReturnboundActivity_ViewBinding(ReturnboundActivity target) {
    // Uses the window's decor view as the search root, which has the layout's views only after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReturnboundActivity_ViewBinding(final ReturnboundActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the quoted field or method when the id
    // is absent from the layout; castView then fails the same way if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.startTimeButtonID, "field 'startTimeButton' and method 'btnClick'");
    target.startTimeButton = Utils.castView(view, R.id.startTimeButtonID, "field 'startTimeButton'", Button.class);
    startTimeButtonView = view;
    // DebouncingOnClickListener drops a tap that arrives before the main thread has re-enabled
    // clicks after the previous one, so a quick double tap calls btnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.endTimeButtonID, "field 'endTimeButton' and method 'btnClick'");
    target.endTimeButton = Utils.castView(view, R.id.endTimeButtonID, "field 'endTimeButton'", Button.class);
    endTimeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.queryButtonID, "field 'queryButton' and method 'btnClick'");
    target.queryButton = Utils.castView(view, R.id.queryButtonID, "field 'queryButton'", Button.class);
    queryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    // The list and the edit text are bound without click handlers, so they need no entry among the
    // stored views.
    target.listView = Utils.findRequiredViewAsType(source, R.id.ReturnListviewID, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.createBillsBtnID, "field 'createBillsBtn' and method 'btnClick'");
    target.createBillsBtn = Utils.castView(view, R.id.createBillsBtnID, "field 'createBillsBtn'", Button.class);
    createBillsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteBillBtnID, "field 'deleteBillBtn' and method 'btnClick'");
    target.deleteBillBtn = Utils.castView(view, R.id.deleteBillBtnID, "field 'deleteBillBtn'", Button.class);
    deleteBillBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.scanBtnID, "field 'scanBtn' and method 'btnClick'");
    target.scanBtn = Utils.castView(view, R.id.scanBtnID, "field 'scanBtn'", Button.class);
    scanBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.OutInputocumentumberEdit = Utils.findRequiredViewAsType(source, R.id.OutInputocumentumberID, "field 'OutInputocumentumberEdit'", EditText.class);
    // The done button is bound only for clicks, so its view is kept only here.
    view = Utils.findRequiredView(source, R.id.DoneBtnID, "method 'btnClick'");
    doneBtnView = view;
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
    ReturnboundActivity target = this.target;
    // Nulling target before anything else makes a second unbind call throw instead of touching the
    // views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startTimeButton = null;
    target.endTimeButton = null;
    target.queryButton = null;
    target.listView = null;
    target.createBillsBtn = null;
    target.deleteBillBtn = null;
    target.scanBtn = null;
    target.OutInputocumentumberEdit = null;

    // Listeners are removed through the views saved here, because each anonymous listener holds
    // the activity as target and would otherwise keep it reachable from the view.
    startTimeButtonView.setOnClickListener(null);
    startTimeButtonView = null;
    endTimeButtonView.setOnClickListener(null);
    endTimeButtonView = null;
    queryButtonView.setOnClickListener(null);
    queryButtonView = null;
    createBillsBtnView.setOnClickListener(null);
    createBillsBtnView = null;
    deleteBillBtnView.setOnClickListener(null);
    deleteBillBtnView = null;
    scanBtnView.setOnClickListener(null);
    scanBtnView = null;
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
  }
}
