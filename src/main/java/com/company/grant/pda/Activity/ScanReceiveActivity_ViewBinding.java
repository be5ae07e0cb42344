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

/**
 * Same wiring as the ScanActivity binding, aimed at ScanReceiveActivity. Its fields and clicks are
 * bound here and released by unbind, which may run only once.
 */
public class ScanReceiveActivity_ViewBinding implements Unbinder {
  private ScanReceiveActivity target;

  /**
   * These fields are held only so that unbind can detach the listeners. view2131689770 has no
   * counterpart field on the target.
   */
  private View view2131689766;

  private View view2131689769;

  private View view2131689754;

  private View view2131689770;

  @UiThread
  public ScanReceiveActivity_ViewBinding(ScanReceiveActivity target) {
    // The window's decor view is searched, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanReceiveActivity_ViewBinding(final ScanReceiveActivity target, View source) {
    this.target = target;

    View view;
    target.ScanListview = Utils.findRequiredViewAsType(source, R.id.ScanListviewID, "field 'ScanListview'", ListView.class);
    target.scanNumberTextView = Utils.findRequiredViewAsType(source, R.id.scanNumberTextViewID, "field 'scanNumberTextView'", TextView.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.DeleteBtnID, "field 'deleteBtn'", CheckBox.class);
    // The same view fills RemoveBtn and receives the click listener.
    view = Utils.findRequiredView(source, R.id.RemoveBtnID, "field 'RemoveBtn' and method 'BtnClick'");
    target.RemoveBtn = Utils.castView(view, R.id.RemoveBtnID, "field 'RemoveBtn'", TextView.class);
    view2131689766 = view;
    // Rapid repeated clicks are merged, so BtnClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.BtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.SubmitBtnID, "field 'SubmitBtn' and method 'BtnClick'");
    target.SubmitBtn = Utils.castView(view, R.id.SubmitBtnID, "field 'SubmitBtn'", Button.class);
    view2131689769 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.BtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.DoneBtnID, "field 'DoneBtn' and method 'BtnClick'");
    target.DoneBtn = Utils.castView(view, R.id.DoneBtnID, "field 'DoneBtn'", Button.class);
    view2131689754 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.BtnClick(p0);
      }
    });
    // This view is wired for clicks only. The target keeps no reference to it.
    view = Utils.findRequiredView(source, R.id.iphoneScanDoneBtnID, "method 'BtnClick'");
    view2131689770 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind call throws instead of doing nothing.
    this.target = null;

    target.ScanListview = null;
    target.scanNumberTextView = null;
    target.deleteBtn = null;
    target.RemoveBtn = null;
    target.SubmitBtn = null;
    target.DoneBtn = null;

    // Detaching the listeners releases the captured target reference.
    view2131689766.setOnClickListener(null);
    view2131689766 = null;
    view2131689769.setOnClickListener(null);
    view2131689769 = null;
    view2131689754.setOnClickListener(null);
    view2131689754 = null;
    view2131689770.setOnClickListener(null);
    view2131689770 = null;
  }
}
