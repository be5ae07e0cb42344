/*
 * Connects a ScanReceiveActivity to its layout: each required view is found by id, cast to its
 * field type and stored on the activity, and four buttons are wired so that a tap calls the
 * activity's BtnClick with the tapped view. Constructing with only the activity searches from its
 * window's decor view. unbind reverses everything in one pass, nulling the activity's fields and
 * removing the listeners, and may be called only once.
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

public class ScanReceiveActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards, and that null is what makes a second unbind
   * throw.
   */
  private ScanReceiveActivity target;

  /**
   * These fields are held only so that unbind can detach the listeners. iphoneScanDoneBtnView has no
   * counterpart field on the target.
   */
  private View removeBtnView;

  private View submitBtnView;

  private View doneBtnView;

  private View iphoneScanDoneBtnView;

  @UiThread
  public ScanReceiveActivity_ViewBinding(ScanReceiveActivity target) {
    // Uses the decor view as the search root, which works only after the activity has set its
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanReceiveActivity_ViewBinding(final ScanReceiveActivity target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted description if the id is not found or the view has another type.
    target.ScanListview = Utils.findRequiredViewAsType(source, R.id.ScanListviewID, "field 'ScanListview'", ListView.class);
    target.scanNumberTextView = Utils.findRequiredViewAsType(source, R.id.scanNumberTextViewID, "field 'scanNumberTextView'", TextView.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.DeleteBtnID, "field 'deleteBtn'", CheckBox.class);
    // The untyped lookup keeps a plain View reference for removing the listener later; castView
    // then fits it to the field type.
    view = Utils.findRequiredView(source, R.id.RemoveBtnID, "field 'RemoveBtn' and method 'BtnClick'");
    target.RemoveBtn = Utils.castView(view, R.id.RemoveBtnID, "field 'RemoveBtn'", TextView.class);
    removeBtnView = view;
    // Clicks pass through a debouncing listener, so a click arriving while the previous one is
    // still being dispatched is dropped before BtnClick.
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
    // Listener-only binding: no field on the activity is filled, only the view is remembered for
    // unbind.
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
    ScanReceiveActivity target = this.target;
    // A repeated unbind would reach the null view fields below, so it is stopped here with an
    // exception instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ScanListview = null;
    target.scanNumberTextView = null;
    target.deleteBtn = null;
    target.RemoveBtn = null;
    target.SubmitBtn = null;
    target.DoneBtn = null;

    // Removing the listeners drops their references to the activity, so views that live on do not
    // keep it alive.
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
