/*
 * Fills AreaListActivity's two view fields from its layout and clears them again on unbind.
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

public class AreaListActivity_ViewBinding implements Unbinder {
  private AreaListActivity target;

  @UiThread
  public AreaListActivity_ViewBinding(AreaListActivity target) {
    // Without an explicit root, the views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AreaListActivity_ViewBinding(AreaListActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the ID is missing or holds a view of
    // another type.
    target.areaListTotalNumText = Utils.findRequiredViewAsType(source, R.id.areaListTotalNumID, "field 'areaListTotalNumText'", TextView.class);
    target.areaListView = Utils.findRequiredViewAsType(source, R.id.areaListViewID, "field 'areaListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AreaListActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.areaListTotalNumText = null;
    target.areaListView = null;
  }
}
