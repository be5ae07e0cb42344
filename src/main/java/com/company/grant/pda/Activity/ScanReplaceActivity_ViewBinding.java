/*
 * Binds ScanReplaceActivity's list and count views and its two buttons, and routes clicks from
 * four buttons to the activity's BtnClick. Two of those buttons get only a listener and no field
 * on the activity. The one-argument constructor searches the window's decor view; unbind clears
 * the fields, removes all four listeners and throws if called a second time.
 */
package com.company.grant.pda.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.company.grant.pda.R;

public class ScanReplaceActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; nulled by unbind so a repeated call is detected.
   */
  private ScanReplaceActivity target;

  /**
   * Listener views are kept only so unbind can detach them; two of them have no matching field on
   * the activity.
   */
  private View submitBtnView;

  private View doneBtnView;

  private View iphoneScanDoneBtnView;

  private View scanReplaceDoneBtnView;

  @UiThread
  public ScanReplaceActivity_ViewBinding(ScanReplaceActivity target) {
    // The content view must be set before this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanReplaceActivity_ViewBinding(final ScanReplaceActivity target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted description when the id is missing or the view has another type.
    target.ScanListview = Utils.findRequiredViewAsType(source, R.id.ScanListviewID, "field 'ScanListview'", ListView.class);
    target.scanNumberTextView = Utils.findRequiredViewAsType(source, R.id.scanNumberTextViewID, "field 'scanNumberTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.SubmitBtnID, "field 'SubmitBtn' and method 'BtnClick'");
    target.SubmitBtn = Utils.castView(view, R.id.SubmitBtnID, "field 'SubmitBtn'", Button.class);
    submitBtnView = view;
    // The debouncing listener drops a click that arrives while the previous one is still being
    // dispatched, so BtnClick runs once per quick double tap.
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
    // No field on the activity for this view or the next; they exist here only to forward clicks
    // to BtnClick.
    view = Utils.findRequiredView(source, R.id.iphoneScanDoneBtnID, "method 'BtnClick'");
    iphoneScanDoneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.BtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.scanReplaceDoneBtnID, "method 'BtnClick'");
    scanReplaceDoneBtnView = view;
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
    ScanReplaceActivity target = this.target;
    // A second unbind would call setOnClickListener on the view fields already nulled below, so it
    // is stopped here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ScanListview = null;
    target.scanNumberTextView = null;
    target.SubmitBtn = null;
    target.DoneBtn = null;

    // Each listener holds the activity, so detaching them keeps a surviving view from keeping the
    // activity reachable.
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
    iphoneScanDoneBtnView.setOnClickListener(null);
    iphoneScanDoneBtnView = null;
    scanReplaceDoneBtnView.setOnClickListener(null);
    scanReplaceDoneBtnView = null;
  }
}
