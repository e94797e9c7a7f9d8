/*
 * Maps view type numbers to delegates: the number chosen for an item is later used to find the
 * delegate that creates and binds its view.
 */
package com.belnevia.wisedu.widget.recyclerview.base;

import android.support.v4.util.SparseArrayCompat;

/**
 * 按条目选出对应的 ItemViewDelegate
 */
public class ItemViewDelegateManager<T> {

    private SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public void addDelegate(ItemViewDelegate<T> delegate) {
        addDelegate(delegates.size(), delegate);
    }

    public void addDelegate(int viewType, ItemViewDelegate<T> delegate) {
        // Each type number holds one delegate; a second registration under it throws instead of
        // replacing the first.
        if (delegates.get(viewType) != null) {
            throw new IllegalArgumentException("An ItemViewDelegate is already registered for the viewType = " + viewType);
        }
        delegates.put(viewType, delegate);
    }

    public int getItemViewType(T item, int position) {
        int defaultType = -1;
        // Keys are stored in ascending order and scanned from the highest down, so when two
        // delegates match an item, the higher key wins. A default is used only when none matches,
        // and among several defaults the lowest key is kept.
        for (int i = delegates.size() - 1; i >= 0; i--) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
            if (delegate.isDefault()) {
                defaultType = delegates.keyAt(i);
            }
        }
        if (defaultType != -1) {
            return defaultType;
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    public void convert(ViewHolder holder, T item, int position) {
        delegates.get(holder.getItemViewType()).convert(holder, item, position);
    }

    public ItemViewDelegate<T> getItemViewDelegate(int viewType) {
        return delegates.get(viewType);
    }
}
