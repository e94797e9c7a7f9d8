/*
 * Base class for paged lists. Subclasses supply the page request, item layout, row binding and
 * click action; this class drives a TwinklingRefreshLayout and a single-type MultiItemTypeAdapter
 * over one shared rows list. A pull refresh loads page 1 and replaces the rows, while load-more
 * asks for pageNum + 1 and appends. callRefresh may arrive before the view exists, in which case
 * it sets a flag that onViewCreated later turns into startRefresh.
 */
package com.belnevia.wisedu.plus.ui.myuniversity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.base.MvpFragment;
import com.belnevia.wisedu.plus.model.Wrapper;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import unnamed.AmpResponseCallback;
import unnamed.RequestManager;

/**
 * A paged news list of the school news tabs, loaded on its first callRefresh (which may come before
 * its view exists), refreshed by pulling and extended by scrolling to the end.
 */
public abstract class NewsListFragment<T> extends MvpFragment {

    /**
     * A response with at least this many items is taken to mean that more pages may follow.
     */
    private static final int PAGE_SIZE = 10;

    private final List<T> rows = new ArrayList<>();
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Set by the first successful response for any page and never cleared.
     */
    private boolean loaded;
    private boolean refreshPending;
    /**
     * The page number of the last successful load. A failed load leaves it unchanged, so the next
     * load-more asks for the same page again.
     */
    private int pageNum = 1;

    protected abstract Observable<Wrapper<List<T>>> requestPage(int pageNum, int pageSize);

    protected abstract int getItemLayoutId();

    protected abstract void convert(ViewHolder holder, T item);

    protected abstract void onItemClick(T item);

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news_list;
    }

    @Override
    public void inject() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        MultiItemTypeAdapter<T> adapter = new MultiItemTypeAdapter<>(mActivity, rows);
        adapter.addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return getItemLayoutId();
            }

            // Every item matches, so all rows use this one delegate.
            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T item, int position) {
                NewsListFragment.this.convert(holder, item);
            }

            @Override
            public boolean isDefault() {
                return true;
            }
        });
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes rows directly, since the adapter is backed by the same
                // list.
                NewsListFragment.this.onItemClick(rows.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        // Load-more stays off until a response returns a full page.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadPage(1);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadPage(pageNum + 1);
            }
        });
        // Replays a callRefresh that arrived while there was no refresh layout yet.
        if (refreshPending) {
            refreshPending = false;
            refreshLayout.startRefresh();
        }
    }

    /**
     * Whether a page has been loaded.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public void callRefresh() {
        // Before onViewCreated the layout is null, so only the request to refresh is recorded.
        if (refreshLayout == null) {
            refreshPending = true;
        } else {
            refreshLayout.startRefresh();
        }
    }

    private void loadPage(final int page) {
        RequestManager.getInstance().makeRequest(requestPage(page, PAGE_SIZE), new AmpResponseCallback<List<T>>() {
            @Override
            public void onNextDo(List<T> data) {
                loaded = true;
                // Recorded only on success, so the counter matches the rows on screen.
                pageNum = page;
                if (page == 1) {
                    rows.clear();
                }
                if (data != null) {
                    rows.addAll(data);
                }
                // With PAGE_SIZE 10, a page of 10 items turns on load-more and auto-load. A page
                // of 7 items, or a null list, turns both off.
                boolean more = data != null && data.size() >= PAGE_SIZE;
                refreshLayout.setEnableLoadmore(more);
                refreshLayout.setAutoLoadMore(more);
                // One callback serves both refresh and load-more, so both finish calls are made to
                // stop whichever one was running.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                // On failure, rows and pageNum stay as they were; only the indicators stop and a
                // toast shows the error text.
                super.onError(e);
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                toast(getApiErrorMsg(e));
            }
        });
    }
}
