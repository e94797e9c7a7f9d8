/*
 * Connects BindPhoneFragment's @BindView fields to views of its layout and releases them again.
 * The constructor fills each field by id, and unbind clears them. The fragment's countdown treats
 * a null tvSendValidCode as the sign that the view is gone.
 */
package com.belnevia.wisedu.plus.ui.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.widget.TitleBar;

import butterknife.internal.Utils;

public class BindPhoneFragment_ViewBinding implements Unbinder {
    private BindPhoneFragment target;

    @UiThread
    public BindPhoneFragment_ViewBinding(BindPhoneFragment target, android.view.View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so the source view
        // must contain all six.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
        target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'etPhoneNum'", EditText.class);
        target.tvSendValidCode = Utils.findRequiredViewAsType(source, R.id.tv_send_valid_code, "field 'tvSendValidCode'", TextView.class);
        target.etValidCode = Utils.findRequiredViewAsType(source, R.id.et_valid_code, "field 'etValidCode'", EditText.class);
        target.tvSure = Utils.findRequiredViewAsType(source, R.id.tv_sure, "field 'tvSure'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BindPhoneFragment target = this.target;
        // Unbinding twice throws; target is cleared before the fields, so the second call fails
        // this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.tvNotice = null;
        target.etPhoneNum = null;
        target.tvSendValidCode = null;
        target.etValidCode = null;
        target.tvSure = null;
    }
}
