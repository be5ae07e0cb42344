/*
 * Connects one FlowToQueryActivity to its layout. The constructor looks up a scroll view, an edit
 * box, a list, and pairs of background and text views for product details, and writes them into
 * the activity's fields. It routes two clickable views to btnClick. unbind nulls those fields and
 * detaches both listeners; it may run once per binding.
 */
package com.company.grant.pda.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.company.grant.pda.MyView.MyListView;
import com.company.grant.pda.R;

public class FlowToQueryActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses it to detect a repeated call.
   */
  private FlowToQueryActivity target;

  private View flowQueryButtonView;

  private View iphoneFlowScanDoneBtnView;

  @UiThread
  public FlowToQueryActivity_ViewBinding(FlowToQueryActivity target) {
    // Uses the window's decor view as the search root, which requires setContentView to have run
    // on the activity first.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequired call throws when its id is missing under source, with the quoted text
   * identifying the field or method in the message. A missing view therefore stops binding partway
   * through, before later fields are set.
   */
  @UiThread
  public FlowToQueryActivity_ViewBinding(final FlowToQueryActivity target, View source) {
    this.target = target;

    View view;
    target.flowScrollView = Utils.findRequiredViewAsType(source, R.id.flowScrollViewID, "field 'flowScrollView'", ScrollView.class);
    // This button is stored on the activity and also kept in flowQueryButtonView, so unbind can detach
    // its listener after the field is nulled.
    view = Utils.findRequiredView(source, R.id.flowQueryButtonID, "field 'flowQueryButton' and method 'btnClick'");
    target.flowQueryButton = Utils.castView(view, R.id.flowQueryButtonID, "field 'flowQueryButton'", Button.class);
    flowQueryButtonView = view;
    // The click is forwarded with the clicked view itself, which lets the single btnClick handler
    // on the activity distinguish this button from the scan-done view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.qureCodeEdit = Utils.findRequiredViewAsType(source, R.id.qureCodeEditID, "field 'qureCodeEdit'", EditText.class);
    target.FlowProductTitleView = Utils.findRequiredViewAsType(source, R.id.FlowProductTitleID, "field 'FlowProductTitleView'", TextView.class);
    target.FlowProductInformationCodeBgView = Utils.findRequiredView(source, R.id.FlowProductInformationCodeBgID, "field 'FlowProductInformationCodeBgView'");
    target.FlowProductInformationCodeView = Utils.findRequiredViewAsType(source, R.id.FlowProductInformationCodeID, "field 'FlowProductInformationCodeView'", TextView.class);
    target.FlowProductInformationCompanyNameBgView = Utils.findRequiredView(source, R.id.FlowProductInformationCompanyNameBgID, "field 'FlowProductInformationCompanyNameBgView'");
    target.FlowProductInformationCompanyNameView = Utils.findRequiredViewAsType(source, R.id.FlowProductInformationCompanyNameID, "field 'FlowProductInformationCompanyNameView'", TextView.class);
    target.FlowProductInformationProductNameBgView = Utils.findRequiredView(source, R.id.FlowProductInformationProductNameBgID, "field 'FlowProductInformationProductNameBgView'");
    target.FlowProductInformationProductNameView = Utils.findRequiredViewAsType(source, R.id.FlowProductInformationProductNameID, "field 'FlowProductInformationProductNameView'", TextView.class);
    target.FlowProductInformationProductBatchBgView = Utils.findRequiredView(source, R.id.FlowProductInformationProductBatchBgID, "field 'FlowProductInformationProductBatchBgView'");
    target.FlowProductInformationProductBatchView = Utils.findRequiredViewAsType(source, R.id.FlowProductInformationProductBatchID, "field 'FlowProductInformationProductBatchView'", TextView.class);
    target.FlowProductInformationPruductDateBgView = Utils.findRequiredView(source, R.id.FlowProductInformationPruductDateBgID, "field 'FlowProductInformationPruductDateBgView'");
    target.FlowProductInformationPruductDateView = Utils.findRequiredViewAsType(source, R.id.FlowProductInformationPruductDateID, "field 'FlowProductInformationPruductDateView'", TextView.class);
    // The list is cast to MyListView rather than ListView, so the layout must declare that class
    // at this id or the cast check fails.
    target.listView = Utils.findRequiredViewAsType(source, R.id.flowQureListViewID, "field 'listView'", MyListView.class);
    // This view is wired to btnClick but has no field on the activity. iphoneFlowScanDoneBtnView is the only
    // reference unbind has for clearing its listener.
    view = Utils.findRequiredView(source, R.id.iphoneFlowScanDoneBtnID, "method 'btnClick'");
    iphoneFlowScanDoneBtnView = view;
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
    // The target is read and cleared before the fields are nulled, so calling unbind a second time
    // throws IllegalStateException rather than repeating the teardown.
    FlowToQueryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flowScrollView = null;
    target.flowQueryButton = null;
    target.qureCodeEdit = null;
    target.FlowProductTitleView = null;
    target.FlowProductInformationCodeBgView = null;
    target.FlowProductInformationCodeView = null;
    target.FlowProductInformationCompanyNameBgView = null;
    target.FlowProductInformationCompanyNameView = null;
    target.FlowProductInformationProductNameBgView = null;
    target.FlowProductInformationProductNameView = null;
    target.FlowProductInformationProductBatchBgView = null;
    target.FlowProductInformationProductBatchView = null;
    target.FlowProductInformationPruductDateBgView = null;
    target.FlowProductInformationPruductDateView = null;
    target.listView = null;

    // Both listeners are detached through the stored views, since the activity no longer holds the
    // button reference and never held the scan-done view.
    flowQueryButtonView.setOnClickListener(null);
    flowQueryButtonView = null;
    iphoneFlowScanDoneBtnView.setOnClickListener(null);
    iphoneFlowScanDoneBtnView = null;
  }
}
