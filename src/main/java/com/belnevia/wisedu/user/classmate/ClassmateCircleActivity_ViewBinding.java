/*
 * Binds the activity's titleBar field to the R.id.title_bar view and clears it again on unbind.
 */
package com.belnevia.wisedu.user.classmate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.widget.TitleBar;

import butterknife.internal.Utils;

public class ClassmateCircleActivity_ViewBinding implements Unbinder {
  private ClassmateCircleActivity target;

  @UiThread
  public ClassmateCircleActivity_ViewBinding(ClassmateCircleActivity target, View source) {
    this.target = target;

    // A missing view or one of another type fails here with an error naming the field.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassmateCircleActivity target = this.target;
    // unbind works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}
