package com.belnevia.wisedu.utils;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * Drives a TwinklingRefreshLayout for a paged list: a pull and a load-more go to the listener,
 * finishLoad ends them when the page has arrived and checkLoadMore stops paging at an empty page.
 */
public class TwinklingRefreshWrapper {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private TwinklingRefreshLayout refreshLayout;
    /**
     * True while a load-more started here waits for its page, so finishLoad ends it too.
     */
    private boolean loading;

    public TwinklingRefreshWrapper(TwinklingRefreshLayout refreshLayout, final OnRefreshListener listener) {
        this.refreshLayout = refreshLayout;
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                listener.onRefresh();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loading = true;
                listener.onLoadMore();
            }
        });
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (!loading) {
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * Ends the pull (isFresh) and any load-more still waiting for its page.
     */
    public void finishLoad(boolean isFresh) {
        if (isFresh) {
            refreshLayout.finishRefreshing();
        }
        if (loading || !isFresh) {
            setLoading(false);
        }
    }

    /**
     * An empty page means the list is complete, so load-more goes off; any other page keeps it on.
     */
    public void checkLoadMore(int size) {
        refreshLayout.setEnableLoadmore(size > 0);
    }
}
