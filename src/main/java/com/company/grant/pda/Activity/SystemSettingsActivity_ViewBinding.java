/*
 * Connects SystemSettingsActivity's annotated fields to views in the layout and routes clicks on
 * five buttons to its BtnClick. The constructor looks up each required view by id, casts it into
 * the target's field and keeps a reference so that unbind can detach the listener later. unbind
 * clears the target's fields and the listeners and may run only once; a second call throws
 * IllegalStateException.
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

public class SystemSettingsActivity_ViewBinding implements Unbinder {
  private SystemSettingsActivity target;

  /**
   * These references exist only so that unbind can remove the click listeners set in the
   * constructor.
   */
  private View sysTestButtonView;
  private View sysSaveAddressButtonView;
  private View sysSettingWarhouseSaveButtonView;
  private View sysBillsTimeButtonView;
  private View sysSettingSaveTimeButtonView;

  @UiThread
  public SystemSettingsActivity_ViewBinding(SystemSettingsActivity target) {
    // The window's decor view is the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SystemSettingsActivity_ViewBinding(final SystemSettingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the quoted text names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.sysTestButtonID, "field 'sysTestButton' and method 'BtnClick'");
    target.sysTestButton = Utils.castView(view, R.id.sysTestButtonID, "field 'sysTestButton'", Button.class);
    sysTestButtonView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding the view to
    // BtnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.BtnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.sysSaveAddressButtonID, "field 'sysSaveAddressButton' and method 'BtnClick'");
    target.sysSaveAddressButton = Utils.castView(view, R.id.sysSaveAddressButtonID, "field 'sysSaveAddressButton'", Button.class);
    sysSaveAddressButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.BtnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.sysSettingWarhouseSaveButtonID, "field 'sysSettingWarhouseSaveButton' and method 'BtnClick'");
    target.sysSettingWarhouseSaveButton = Utils.castView(view, R.id.sysSettingWarhouseSaveButtonID, "field 'sysSettingWarhouseSaveButton'", Button.class);
    sysSettingWarhouseSaveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.BtnClick(clickedView);
      }
    });
    // The field sysBillsTimeButton is bound to sysBillsTimeButtonID, the date button. The bills
    // spinner is a different view, sysBillsTypeButtonID.
    view = Utils.findRequiredView(source, R.id.sysBillsTimeButtonID, "field 'sysBillsTimeButton' and method 'BtnClick'");
    target.sysBillsTimeButton = Utils.castView(view, R.id.sysBillsTimeButtonID, "field 'sysBillsTimeButton'", Button.class);
    sysBillsTimeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.BtnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.sysSettingSaveTimeButtonID, "field 'sysSettingSaveTimeButton' and method 'BtnClick'");
    target.sysSettingSaveTimeButton = Utils.castView(view, R.id.sysSettingSaveTimeButtonID, "field 'sysSettingSaveTimeButton'", Button.class);
    sysSettingSaveTimeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.BtnClick(clickedView);
      }
    });
    // The URL field has no click listener, so it is bound by type and no view reference is kept.
    target.editBaseUrlEdit = Utils.findRequiredViewAsType(source, R.id.editBaseUrlID, "field 'editBaseUrlEdit'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemSettingsActivity target = this.target;
    // Clearing target right after this check makes any repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sysTestButton = null;
    target.sysSaveAddressButton = null;
    target.sysSettingWarhouseSaveButton = null;
    target.sysBillsTimeButton = null;
    target.sysSettingSaveTimeButton = null;
    target.editBaseUrlEdit = null;

    // Listeners are removed through the stored views, because the target's fields are already null
    // at this point.
    sysTestButtonView.setOnClickListener(null);
    sysTestButtonView = null;
    sysSaveAddressButtonView.setOnClickListener(null);
    sysSaveAddressButtonView = null;
    sysSettingWarhouseSaveButtonView.setOnClickListener(null);
    sysSettingWarhouseSaveButtonView = null;
    sysBillsTimeButtonView.setOnClickListener(null);
    sysBillsTimeButtonView = null;
    sysSettingSaveTimeButtonView.setOnClickListener(null);
    sysSettingSaveTimeButtonView = null;
  }
}
