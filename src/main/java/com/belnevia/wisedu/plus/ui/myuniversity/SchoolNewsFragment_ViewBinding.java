/*
 * Connects SchoolNewsFragment's five view fields to the views in an inflated layout by resource
 * id, and clears them again when unbound.
 */
package com.belnevia.wisedu.plus.ui.myuniversity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.widget.TitleBar;

import butterknife.internal.Utils;

public class SchoolNewsFragment_ViewBinding implements Unbinder {
    private SchoolNewsFragment target;

    @UiThread
    public SchoolNewsFragment_ViewBinding(SchoolNewsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and
        // the message names the field.
        target.newsTab = Utils.findRequiredViewAsType(source, R.id.news_tab, "field 'newsTab'", SlidingTabLayout.class);
        target.relativeTablayout = Utils.findRequiredViewAsType(source, R.id.relative_tablayout, "field 'relativeTablayout'", RelativeLayout.class);
        target.newsPage = Utils.findRequiredViewAsType(source, R.id.news_page, "field 'newsPage'", ViewPager.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        // noDataView is bound as a plain View, so no cast check is needed.
        target.noDataView = Utils.findRequiredView(source, R.id.bottom_view, "field 'noDataView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SchoolNewsFragment target = this.target;
        // unbind may run only once; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields are nulled, so a later call fails fast.
        this.target = null;

        target.newsTab = null;
        target.relativeTablayout = null;
        target.newsPage = null;
        target.titleBar = null;
        target.noDataView = null;
    }
}
