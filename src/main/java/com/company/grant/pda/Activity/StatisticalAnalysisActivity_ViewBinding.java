/*
 * Binds StatisticalAnalysisActivity's WebView field to the layout view with that id, and clears
 * the field again on unbind. A missing view makes the lookup throw, and a second unbind throws
 * IllegalStateException.
 */
package com.company.grant.pda.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.company.grant.pda.R;

public class StatisticalAnalysisActivity_ViewBinding implements Unbinder {
  private StatisticalAnalysisActivity target;

  @UiThread
  public StatisticalAnalysisActivity_ViewBinding(StatisticalAnalysisActivity target) {
    // The WebView is looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StatisticalAnalysisActivity_ViewBinding(StatisticalAnalysisActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.WebViewID, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticalAnalysisActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
