/*
 * Fills TechnologyListActivity's list view and count text from the layout by id and type, and sets
 * both fields to null in unbind. No click listeners are set here; the activity wires the list's
 * item clicks itself. A second unbind throws IllegalStateException.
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

public class TechnologyListActivity_ViewBinding implements Unbinder {
  private TechnologyListActivity target;

  @UiThread
  public TechnologyListActivity_ViewBinding(TechnologyListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TechnologyListActivity_ViewBinding(TechnologyListActivity target, View source) {
    this.target = target;

    target.technologyListTotalNumText = Utils.findRequiredViewAsType(source, R.id.technologyListTotalNumID, "field 'technologyListTotalNumText'", TextView.class);
    target.technologyListView = Utils.findRequiredViewAsType(source, R.id.technologyListViewID, "field 'technologyListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TechnologyListActivity target = this.target;
    // Clearing target right after this check makes any repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.technologyListTotalNumText = null;
    target.technologyListView = null;
  }
}
