/*
 * Connects FeatureFragment's view fields to the views of its layout, then clears them again. The
 * constructor looks up each id in the source view and assigns the result to the matching field.
 * unbind sets the same fields to null and drops the target. The constructor must run first, and
 * unbind may run only once: a second call finds the target already null and throws.
 */
package com.belnevia.wisedu.consult.feature;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.belnevia.wisedu.R;

public class FeatureFragment_ViewBinding implements Unbinder {
  private FeatureFragment target;

  @UiThread
  public FeatureFragment_ViewBinding(FeatureFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the source view or the view is not
    // of the given class. The quoted text names the field in that error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    // firstRewardNoticeIv is bound as a RelativeLayout, so the view with id first_reward_notice_iv
    // must be a RelativeLayout, or binding fails here.
    target.firstRewardNoticeIv = Utils.findRequiredViewAsType(source, R.id.first_reward_notice_iv, "field 'firstRewardNoticeIv'", RelativeLayout.class);
    target.tenantTitle = Utils.findRequiredViewAsType(source, R.id.tenant_title, "field 'tenantTitle'", TextView.class);
    target.platformTitle = Utils.findRequiredViewAsType(source, R.id.platform_title, "field 'platformTitle'", TextView.class);
    target.rightIcon = Utils.findRequiredViewAsType(source, R.id.right_icon, "field 'rightIcon'", ImageView.class);
    target.rewardNoticeLeftIv = Utils.findRequiredViewAsType(source, R.id.reward_notice_left_iv, "field 'rewardNoticeLeftIv'", ImageView.class);
    target.rewardNoticeMiddleIv = Utils.findRequiredViewAsType(source, R.id.reward_notice_middle_iv, "field 'rewardNoticeMiddleIv'", ImageView.class);
    target.rewardNoticeRightIv = Utils.findRequiredViewAsType(source, R.id.reward_notice_right_iv, "field 'rewardNoticeRightIv'", ImageView.class);
    target.rewardNoticeBottomIv = Utils.findRequiredViewAsType(source, R.id.reward_notice_bottom_iv, "field 'rewardNoticeBottomIv'", ImageView.class);
    target.ivBoya = Utils.findRequiredViewAsType(source, R.id.iv_boya, "field 'ivBoya'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeatureFragment target = this.target;
    // Guards against a second unbind. The target is nulled just below, so a repeat call lands on
    // this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so this binding no longer holds the fragment.
    this.target = null;

    // Every field set in the constructor is nulled here, so the fragment no longer refers to the
    // views once they are gone. A field added to the constructor needs a matching line here.
    target.recyclerView = null;
    target.refreshLayout = null;
    target.firstRewardNoticeIv = null;
    target.tenantTitle = null;
    target.platformTitle = null;
    target.rightIcon = null;
    target.rewardNoticeLeftIv = null;
    target.rewardNoticeMiddleIv = null;
    target.rewardNoticeRightIv = null;
    target.rewardNoticeBottomIv = null;
    target.ivBoya = null;
  }
}
