/*
 * Butter Knife binding for MyUniversity. The constructor finds the title bar and tab layout in the
 * source view and stores them in the activity's fields, failing on a missing id or a wrong type.
 * unbind clears both fields.
 */
package com.belnevia.wisedu.plus.ui.myuniversity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.flyco.tablayout.CommonTabLayout;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.widget.TitleBar;

import butterknife.internal.Utils;

public class MyUniversity_ViewBinding implements Unbinder {
  private MyUniversity target;

  @UiThread
  public MyUniversity_ViewBinding(MyUniversity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.universityTab = Utils.findRequiredViewAsType(source, R.id.university_tab, "field 'universityTab'", CommonTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyUniversity target = this.target;
    // Unbinding twice throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.universityTab = null;
  }
}
