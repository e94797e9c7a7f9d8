/*
 * ButterKnife view binding for TopicDetailFragment. The constructor looks up the refresh layout,
 * the list, the title bar and the release button by id, casts each to its field's type and stores
 * it on the fragment. unbind sets those four fields back to null; a second unbind throws.
 */
package com.belnevia.wisedu.user.classmate.topic.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.widget.TitleBar;

public class TopicDetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which clears it to mark the bindings as released.
   */
  private TopicDetailFragment target;

  @UiThread
  public TopicDetailFragment_ViewBinding(TopicDetailFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view has another type; the quoted field name
    // goes into that error message.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'recyclerView'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.releaseCircle = Utils.findRequiredViewAsType(source, R.id.release_circle, "field 'releaseCircle'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicDetailFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.titleBar = null;
    target.releaseCircle = null;
  }
}
