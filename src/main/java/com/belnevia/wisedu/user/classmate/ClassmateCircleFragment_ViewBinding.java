/*
 * Binds the seven view fields of ClassmateCircleFragment from its root view and sets them back to
 * null on unbind. Each lookup finds the view by id and checks its type against the field.
 */
package com.belnevia.wisedu.user.classmate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.widget.NoScrollViewPager;

import butterknife.internal.Utils;

public class ClassmateCircleFragment_ViewBinding implements Unbinder {
  private ClassmateCircleFragment target;

  /**
   * Runs on the main thread, as view lookups require.
   */
  @UiThread
  public ClassmateCircleFragment_ViewBinding(ClassmateCircleFragment target, View source) {
    this.target = target;

    // Every field is required; a missing id or a view of another type fails with an error naming
    // the field.
    target.classmateTab = Utils.findRequiredViewAsType(source, R.id.classmate_tab, "field 'classmateTab'", SlidingTabLayout.class);
    target.classmatePage = Utils.findRequiredViewAsType(source, R.id.classmate_page, "field 'classmatePage'", NoScrollViewPager.class);
    target.imgMedia = Utils.findRequiredViewAsType(source, R.id.img_media, "field 'imgMedia'", ImageView.class);
    target.relativeTab = Utils.findRequiredViewAsType(source, R.id.relative_tab, "field 'relativeTab'", RelativeLayout.class);
    target.tvCircleTitle = Utils.findRequiredViewAsType(source, R.id.tv_circle_title, "field 'tvCircleTitle'", TextView.class);
    target.relativeClassMateTitle = Utils.findRequiredViewAsType(source, R.id.relative_class_mate_title, "field 'relativeClassMateTitle'", RelativeLayout.class);
    target.imgMediaTwo = Utils.findRequiredViewAsType(source, R.id.img_media_two, "field 'imgMediaTwo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassmateCircleFragment target = this.target;
    // unbind works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be freed while the fragment object lives on, so the
    // fragment must not use them after unbind.
    target.classmateTab = null;
    target.classmatePage = null;
    target.imgMedia = null;
    target.relativeTab = null;
    target.tvCircleTitle = null;
    target.relativeClassMateTitle = null;
    target.imgMediaTwo = null;
  }
}
