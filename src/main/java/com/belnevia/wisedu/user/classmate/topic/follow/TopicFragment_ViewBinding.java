/*
 * Connects the eight view fields of TopicFragment to views in its inflated layout and clears them
 * again later. The constructor looks up each id under the source view and casts the view to the
 * field's type, failing with the quoted field name when a view is missing or has another type.
 * unbind nulls the same fields and may run only once per binding.
 */
package com.belnevia.wisedu.user.classmate.topic.follow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.widget.TitleBar;
import com.belnevia.wisedu.widget.CustomRecyclerView;

import butterknife.internal.Utils;

public class TopicFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private TopicFragment target;

  @UiThread
  public TopicFragment_ViewBinding(TopicFragment target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.talkMore = Utils.findRequiredViewAsType(source, R.id.talk_more, "field 'talkMore'", ImageView.class);
    target.talkMoreTxt = Utils.findRequiredViewAsType(source, R.id.talk_more_txt, "field 'talkMoreTxt'", TextView.class);
    target.relativeFollowTalk = Utils.findRequiredViewAsType(source, R.id.relative_follow_talk, "field 'relativeFollowTalk'", RelativeLayout.class);
    target.recyclerFollowTalk = Utils.findRequiredViewAsType(source, R.id.recycler_follow_talk, "field 'recyclerFollowTalk'", CustomRecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicFragment target = this.target;
    // A second unbind call finds target null and throws, instead of silently nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.talkMore = null;
    target.talkMoreTxt = null;
    target.relativeFollowTalk = null;
    target.recyclerFollowTalk = null;
    target.emptyView = null;
  }
}
