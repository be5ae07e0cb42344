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
 * Binds ScanActivity's fields to views in the window and routes clicks on four views to BtnClick.
 * unbind undoes both, and may be called only once.
 */
public class ScanActivity_ViewBinding implements Unbinder {
  private ScanActivity target;

  /**
   * These view fields are kept only so that unbind can remove the listeners installed below.
   * view2131689770 has no matching field on the target.
   */
  private View view2131689766;

  private View view2131689769;

  private View view2131689754;

  private View view2131689770;

  @UiThread
  public ScanActivity_ViewBinding(ScanActivity target) {
    // The decor view is the search root, so the activity's content view must already be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanActivity_ViewBinding(final ScanActivity target, View source) {
    this.target = target;

    View view;
    target.ScanListview = Utils.findRequiredViewAsType(source, R.id.ScanListviewID, "field 'ScanListview'", ListView.class);
    target.scanNumberTextView = Utils.findRequiredViewAsType(source, R.id.scanNumberTextViewID, "field 'scanNumberTextView'", TextView.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.DeleteBtnID, "field 'deleteBtn'", CheckBox.class);
    // One lookup serves both the field and its click listener, which is why the message names
    // both.
    view = Utils.findRequiredView(source, R.id.RemoveBtnID, "field 'RemoveBtn' and method 'BtnClick'");
    target.RemoveBtn = Utils.castView(view, R.id.RemoveBtnID, "field 'RemoveBtn'", TextView.class);
    view2131689766 = view;
    // DebouncingOnClickListener turns a burst of rapid clicks into a single BtnClick call.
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
    // This view only gets a click listener. The target has no field for it.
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
    ScanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so any later unbind call fails the check above.
    this.target = null;

    target.ScanListview = null;
    target.scanNumberTextView = null;
    target.deleteBtn = null;
    target.RemoveBtn = null;
    target.SubmitBtn = null;
    target.DoneBtn = null;

    // Removing the listeners drops the anonymous classes' hold on target.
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
