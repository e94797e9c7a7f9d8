// Stand-in for lcodecore tkrefreshlayout's RefreshListenerAdapter: the callbacks of a
// TwinklingRefreshLayout; override the ones you need.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    /** The user pulled down far enough, or startRefresh() ran; call finishRefreshing() when done. */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** The user pulled up at the end, or auto load-more reached it; call finishLoadmore() when done. */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
