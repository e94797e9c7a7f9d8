/*
 * Binds RongConListFragment's four view fields from the root view and sends debounced clicks on
 * tv_right to rightAction. unbind undoes this by nulling the fields and the click listener, and it
 * throws if it is called a second time.
 */
package com.belnevia.wisedu.plus.ui.rongcloud.rongconlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.widget.RefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RongConListFragment_ViewBinding implements Unbinder {
    private RongConListFragment target;

    private View tvRightView;

    @UiThread
    public RongConListFragment_ViewBinding(final RongConListFragment target, View source) {
        this.target = target;

        target.messageTitle = Utils.findRequiredViewAsType(source, R.id.message_title, "field 'messageTitle'", TextView.class);
        View view;
        // findRequiredView fails when an id is missing, so the layout must hold all four views.
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'rightAction'");
        target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
        // The view is kept here so unbind can remove its click listener.
        tvRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rightAction();
            }
        });
        target.rlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rlHead'", RelativeLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", RefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RongConListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, which makes a second unbind call hit the exception above.
        this.target = null;

        target.messageTitle = null;
        target.tvRight = null;
        target.rlHead = null;
        target.refreshLayout = null;

        tvRightView.setOnClickListener(null);
        tvRightView = null;
    }
}
