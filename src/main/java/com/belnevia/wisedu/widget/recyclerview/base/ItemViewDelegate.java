/*
 * One row kind: its layout, the test that claims an item, and how to bind it.
 */
package com.belnevia.wisedu.widget.recyclerview.base;

/**
 * 多类型列表中一种条目的布局与绑定
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);

    /**
     * 没有其他类型匹配时使用此类型
     */
    boolean isDefault();
}
