/*
 * Binds a ScanActivity's view fields to views in its layout and sends taps on four buttons to the
 * activity's BtnClick, then undoes both on unbind. The one-argument constructor searches from the
 * window's decor view; the two-argument constructor looks up each required view by id, casts it to
 * the field's type and installs a debouncing click listener. unbind may run once: it clears the
 * target's fields and detaches every listener, and a second call throws.
 */
package com.company.grant.pda.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.company.grant.pda.R;

public class ScanActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, which is also how a repeated unbind is detected.
   */
  private ScanActivity target;

  /**
   * These view fields are kept only so that unbind can remove the listeners installed below.
   * iphoneScanDoneBtnView has no matching field on the target.
   */
  private View removeBtnView;

  private View submitBtnView;

  private View doneBtnView;

  private View iphoneScanDoneBtnView;

  @UiThread
  public ScanActivity_ViewBinding(ScanActivity target) {
    // Searches the whole window hierarchy, so the activity's content view must already be set or
    // the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanActivity_ViewBinding(final ScanActivity target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType throws if the id is missing or the view is not of the given
    // class; the quoted text is used in that error message.
    target.ScanListview = Utils.findRequiredViewAsType(source, R.id.ScanListviewID, "field 'ScanListview'", ListView.class);
    target.scanNumberTextView = Utils.findRequiredViewAsType(source, R.id.scanNumberTextViewID, "field 'scanNumberTextView'", TextView.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.DeleteBtnID, "field 'deleteBtn'", CheckBox.class);
    // Views that get a listener are fetched first and cast separately, so the same View can be
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.RemoveBtnID, "field 'RemoveBtn' and method 'BtnClick'");
    target.RemoveBtn = Utils.castView(view, R.id.RemoveBtnID, "field 'RemoveBtn'", TextView.class);
    removeBtnView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the current click has finished
    // dispatching, so a quick double tap reaches BtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.BtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.SubmitBtnID, "field 'SubmitBtn' and method 'BtnClick'");
    target.SubmitBtn = Utils.castView(view, R.id.SubmitBtnID, "field 'SubmitBtn'", Button.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.BtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.DoneBtnID, "field 'DoneBtn' and method 'BtnClick'");
    target.DoneBtn = Utils.castView(view, R.id.DoneBtnID, "field 'DoneBtn'", Button.class);
    doneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.BtnClick(p0);
      }
    });
    // This view only gets a listener; the activity has no field for it, so it is neither cast nor
    // cleared on the target.
    view = Utils.findRequiredView(source, R.id.iphoneScanDoneBtnID, "method 'BtnClick'");
    iphoneScanDoneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.BtnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanActivity target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on the fields
    // already set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ScanListview = null;
    target.scanNumberTextView = null;
    target.deleteBtn = null;
    target.RemoveBtn = null;
    target.SubmitBtn = null;
    target.DoneBtn = null;

    // Each anonymous listener holds the activity, so detaching them keeps a view that outlives the
    // binding from keeping the activity reachable.
    removeBtnView.setOnClickListener(null);
    removeBtnView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
    iphoneScanDoneBtnView.setOnClickListener(null);
    iphoneScanDoneBtnView = null;
  }
}
