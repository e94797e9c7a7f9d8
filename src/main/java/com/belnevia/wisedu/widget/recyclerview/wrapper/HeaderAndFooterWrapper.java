/*
 * Lays out a wrapped adapter's rows as header views, then either its own rows or one empty-state
 * row, then footer views. The empty-state row appears when the wrapped adapter has no rows and an
 * empty view is set. Headers and footers live in key-sorted maps and are found by their rank in
 * key order. getItemViewType gives each header or footer view its own view type on first sight and
 * maps it both ways, so onCreateViewHolder can return that very view. Adding or removing views
 * sends no notification, so the list changes on screen only after the caller notifies it.
 */
package com.belnevia.wisedu.widget.recyclerview.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 给列表加头部、尾部和空数据视图。头部、尾部按 key 从小到大排列，可按 key 查询和移除。
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header and footer types count up from here, and the empty row uses 99999 just below.
     * Wrapped-adapter types must differ from these, or onCreateViewHolder would build the wrong
     * row.
     */
    private static final int BASE_ITEM_TYPE = 100000;
    private static final int ITEM_TYPE_EMPTY = 99999;

    private final TreeMap<Integer, View> mHeaderViews = new TreeMap<>();
    private final TreeMap<Integer, View> mFootViews = new TreeMap<>();
    private final RecyclerView.Adapter mInnerAdapter;
    private int mEmptyLayoutId;
    private View mEmptyView;
    /** 每个加入的头部、尾部视图各有一个视图类型，替换同一 key 的视图时不会复用旧视图 */
    private final Map<Integer, View> mTypeViews = new HashMap<>();
    private final Map<View, Integer> mViewTypes = new HashMap<>();
    private int mNextType = BASE_ITEM_TYPE;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_EMPTY) {
            // A supplied empty view takes precedence over the layout id.
            View emptyView = mEmptyView != null ? detach(mEmptyView)
                    : LayoutInflater.from(parent.getContext()).inflate(mEmptyLayoutId, parent, false);
            return new ViewHolder(parent.getContext(), emptyView);
        }
        if (mTypeViews.containsKey(viewType)) {
            return new ViewHolder(parent.getContext(), detach(mTypeViews.get(viewType)));
        }
        // Any other type belongs to the wrapped adapter.
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * A view can have only one parent, so a header, footer or empty view still inside an old row
     * is pulled out before it is handed to a new holder.
     */
    private View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers, 3 items and 1 footer: positions 0-1 are headers, 2-4 map to
        // inner positions 0-2, and 5 is footer index 0. With no items and an empty view, position
        // 2 is the empty row and position 3 is footer index 3 - 2 - 1 = 0.
        int headers = getHeadersCount();
        if (position < headers) {
            return typeOf(viewAt(mHeaderViews, position));
        }
        if (isShowEmpty()) {
            if (position == headers) {
                return ITEM_TYPE_EMPTY;
            }
            return typeOf(viewAt(mFootViews, position - headers - 1));
        }
        int real = getRealItemCount();
        if (position < headers + real) {
            return mInnerAdapter.getItemViewType(position - headers);
        }
        return typeOf(viewAt(mFootViews, position - headers - real));
    }

    /**
     * The index is the rank in ascending key order, so keys {1, 5} put key 1's view at index 0.
     * The values are copied into a new list on each call.
     */
    private static View viewAt(TreeMap<Integer, View> views, int index) {
        List<View> list = new ArrayList<>(views.values());
        return list.get(index);
    }

    /**
     * Types are assigned lazily per view object and never reused: the first view seen gets 100000,
     * the next 100001, and a view keeps its type across rebinds.
     */
    private int typeOf(View view) {
        Integer type = mViewTypes.get(view);
        if (type == null) {
            type = mNextType++;
            mViewTypes.put(view, type);
            mTypeViews.put(type, view);
        }
        return type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headers = getHeadersCount();
        // Headers, footers and the empty row are fixed views with nothing to bind.
        if (position < headers || isShowEmpty() || position >= headers + getRealItemCount()) {
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - headers);
    }

    @Override
    public int getItemCount() {
        // The empty row takes the place of the items and counts as one.
        return getHeadersCount() + (isShowEmpty() ? 1 : getRealItemCount()) + getFootersCount();
    }

    private int getRealItemCount() {
        return mInnerAdapter.getItemCount();
    }

    private boolean isShowEmpty() {
        // True only when an empty view or layout has been set and the wrapped adapter reports zero
        // rows.
        return (mEmptyLayoutId != 0 || mEmptyView != null) && getRealItemCount() == 0;
    }

    /**
     * 列表没有数据时显示的布局
     */
    public void setEmptyView(int layoutId) {
        mEmptyLayoutId = layoutId;
    }

    /**
     * 列表没有数据时显示的视图
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    /**
     * 加到所有头部之后
     */
    public void addHeaderView(View view) {
        // The new key is one past the highest key, or 0 for the first header. With keys {0, 3} it
        // is 4.
        addHeaderView(view, mHeaderViews.isEmpty() ? 0 : mHeaderViews.lastKey() + 1);
    }

    public void addHeaderView(View view, int key) {
        // Putting an existing key replaces that header.
        mHeaderViews.put(key, view);
    }

    /**
     * 加到所有尾部之后
     */
    public void addFootView(View view) {
        // Keys follow the same rule as for headers.
        addFooterView(view, mFootViews.isEmpty() ? 0 : mFootViews.lastKey() + 1);
    }

    public void addFooterView(View view, int key) {
        mFootViews.put(key, view);
    }

    public void removeHeadView(int key) {
        mHeaderViews.remove(key);
    }

    public void removeFootView(int key) {
        mFootViews.remove(key);
    }

    public boolean headIsAdded(int key) {
        return mHeaderViews.containsKey(key);
    }

    public boolean footIsAdded(int key) {
        return mFootViews.containsKey(key);
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFootViews.size();
    }
}
