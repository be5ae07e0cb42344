/*
 * Connects InboundCreateBillsByProductActivity to its layout. Each annotated view is found by id
 * and stored in the activity's field, and clicks on the three buttons are routed to btnClick. The
 * number field is bound without a listener. unbind clears the fields and listeners, and calling it
 * a second time throws.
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

public class InboundCreateBillsByProductActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private InboundCreateBillsByProductActivity target;

    /**
     * These views are kept so that unbind can remove their click listeners.
     */
    private View createButtonView;
    private View technologyBtnView;
    private View productDateEditView;

    @UiThread
    public InboundCreateBillsByProductActivity_ViewBinding(InboundCreateBillsByProductActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's content
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InboundCreateBillsByProductActivity_ViewBinding(final InboundCreateBillsByProductActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout. The text names the field
        // and the method for that error message.
        view = Utils.findRequiredView(source, R.id.createButtonID, "field 'createButton' and method 'btnClick'");
        target.createButton = Utils.castView(view, R.id.createButtonID, "field 'createButton'", Button.class);
        createButtonView = view;
        // DebouncingOnClickListener drops rapid repeat clicks before passing the view on to
        // btnClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.technologyBtnID, "field 'technologyNameBtn' and method 'btnClick'");
        target.technologyNameBtn = Utils.castView(view, R.id.technologyBtnID, "field 'technologyNameBtn'", Button.class);
        technologyBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnClick(p0);
            }
        });
        // The number field gets no listener, because it is read only when Create is clicked.
        target.numberEdit = Utils.findRequiredViewAsType(source, R.id.numberEditID, "field 'numberEdit'", EditText.class);
        view = Utils.findRequiredView(source, R.id.productDateEditID, "field 'productDateEdit' and method 'btnClick'");
        target.productDateEdit = Utils.castView(view, R.id.productDateEditID, "field 'productDateEdit'", Button.class);
        productDateEditView = view;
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
        InboundCreateBillsByProductActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.createButton = null;
        target.technologyNameBtn = null;
        target.numberEdit = null;
        target.productDateEdit = null;

        // Removing the listeners drops their references to the activity.
        createButtonView.setOnClickListener(null);
        createButtonView = null;
        technologyBtnView.setOnClickListener(null);
        technologyBtnView = null;
        productDateEditView.setOnClickListener(null);
        productDateEditView = null;
    }
}
