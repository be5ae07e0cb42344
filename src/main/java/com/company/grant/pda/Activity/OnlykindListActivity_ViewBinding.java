/*
 * Fills the activity's total-count text view and SKU list view fields by looking up their ids
 * under a root view, with Butter Knife helpers that fail when a view is missing or of the wrong
 * type; unbind later clears both fields and the stored target.
 */
package com.company.grant.pda.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.company.grant.pda.R;

public class OnlykindListActivity_ViewBinding implements Unbinder {
  private OnlykindListActivity target;

  @UiThread
  public OnlykindListActivity_ViewBinding(OnlykindListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnlykindListActivity_ViewBinding(OnlykindListActivity target, View source) {
    this.target = target;

    target.skuListTotalNumText = Utils.findRequiredViewAsType(source, R.id.skuListTotalNumID, "field 'skuListTotalNumText'", TextView.class);
    target.SKUListView = Utils.findRequiredViewAsType(source, R.id.skuListViewID, "field 'SKUListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlykindListActivity target = this.target;
    // A cleared target means unbind already ran, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.skuListTotalNumText = null;
    target.SKUListView = null;

    this.target = null;
  }
}
