/*
 * Connects ScanReplaceCodeActivity to its layout. The constructor looks up the list, the count
 * text and two buttons into the activity's fields, and routes clicks from all four buttons to
 * BtnClick through ButterKnife's debouncing listener. A required view missing from the layout
 * makes the lookup throw. unbind clears those fields and detaches the listeners.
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

public class ScanReplaceCodeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private ScanReplaceCodeActivity target;

  private View submitBtnView;

  private View doneBtnView;

  /**
   * The two scan-done buttons have no activity field and are kept here only so unbind can detach
   * their listeners.
   */
  private View iphoneScanDoneBtnView;

  private View scanReplaceDoneBtnView;

  @UiThread
  public ScanReplaceCodeActivity_ViewBinding(ScanReplaceCodeActivity target) {
    // Every lookup is rooted at the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanReplaceCodeActivity_ViewBinding(final ScanReplaceCodeActivity target, View source) {
    this.target = target;

    View view;
    target.ScanListview = Utils.findRequiredViewAsType(source, R.id.ScanListviewID, "field 'ScanListview'", ListView.class);
    target.scanNumberTextView = Utils.findRequiredViewAsType(source, R.id.scanNumberTextViewID, "field 'scanNumberTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.SubmitBtnID, "field 'SubmitBtn' and method 'BtnClick'");
    target.SubmitBtn = Utils.castView(view, R.id.SubmitBtnID, "field 'SubmitBtn'", Button.class);
    submitBtnView = view;
    // The debouncing listener drops further clicks until the main thread has run once more, which
    // stops a fast double tap from opening two dialogs.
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
    ScanReplaceCodeActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ScanListview = null;
    target.scanNumberTextView = null;
    target.SubmitBtn = null;
    target.DoneBtn = null;

    // Detaches the listeners so the views no longer call into the activity.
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
