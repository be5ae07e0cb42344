/*
 * Binds LoginActivity's checkboxes, text fields and version label by view id, and routes clicks on
 * both checkboxes and the login button to LoginActivity.BtnClick. The constructor sets these
 * fields and listeners, and unbind clears them again.
 */
package com.company.grant.pda.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.company.grant.pda.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View remoberPassWordBtnView;
  private View loginBtnView;
  private View isphoneBtnView;

  /**
   * Lookups start from the window's decor view, so the layout must already be set before this
   * constructor runs.
   */
  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the description names the field and method
    // for that error.
    view = Utils.findRequiredView(source, R.id.remoberPassWordBtnID, "field 'RemoberPassWordCheckBox' and method 'BtnClick'");
    target.RemoberPassWordCheckBox = Utils.castView(view, R.id.remoberPassWordBtnID, "field 'RemoberPassWordCheckBox'", CheckBox.class);
    remoberPassWordBtnView = view;
    // A debouncing listener forwards the click to BtnClick while filtering rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.BtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.isphoneBtnID, "field 'IsPhoneCamaraCheckBox' and method 'BtnClick'");
    target.IsPhoneCamaraCheckBox = Utils.castView(view, R.id.isphoneBtnID, "field 'IsPhoneCamaraCheckBox'", CheckBox.class);
    isphoneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.BtnClick(p0);
      }
    });
    target.userTextView = Utils.findRequiredViewAsType(source, R.id.UserNameID, "field 'userTextView'", EditText.class);
    target.passWordTextView = Utils.findRequiredViewAsType(source, R.id.PassWordID, "field 'passWordTextView'", EditText.class);
    target.textViewVersionID = Utils.findRequiredViewAsType(source, R.id.textViewVersionID, "field 'textViewVersionID'", TextView.class);
    // The login button has no field; its view is kept here only so that unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.loginBtnID, "method 'BtnClick'");
    loginBtnView = view;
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
    LoginActivity target = this.target;
    // unbind works once; a second call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.RemoberPassWordCheckBox = null;
    target.IsPhoneCamaraCheckBox = null;
    target.userTextView = null;
    target.passWordTextView = null;
    target.textViewVersionID = null;

    // Removing the listeners drops the views' references to target.
    remoberPassWordBtnView.setOnClickListener(null);
    remoberPassWordBtnView = null;
    isphoneBtnView.setOnClickListener(null);
    isphoneBtnView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
  }
}
