/*
 * Connects the fragment's six annotated view fields to views looked up by id under the given root
 * view, and clears them again on unbind. It follows ButterKnife's binding pattern.
 */
package com.belnevia.wisedu.plus.ui.teacher.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.widget.TitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

import butterknife.internal.Utils;

public class HomePageMediaFragment_ViewBinding implements Unbinder {
    private HomePageMediaFragment target;

    @UiThread
    public HomePageMediaFragment_ViewBinding(HomePageMediaFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or
        // the view has a different type.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civAvatar'", CircleImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.tvAddBlackList = Utils.findRequiredViewAsType(source, R.id.tv_add_black_list, "field 'tvAddBlackList'", TextView.class);
        target.llSendMsg = Utils.findRequiredViewAsType(source, R.id.ll_send_msg, "field 'llSendMsg'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomePageMediaFragment target = this.target;
        // A second unbind call fails here, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields drops the binding's reference to the fragment and
        // marks it as unbound.
        this.target = null;

        target.titleBar = null;
        target.civAvatar = null;
        target.tvName = null;
        target.tvDesc = null;
        target.tvAddBlackList = null;
        target.llSendMsg = null;
    }
}
