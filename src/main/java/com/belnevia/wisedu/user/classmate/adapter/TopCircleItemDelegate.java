/*
 * Renders the pinned-circles row: the title goes into one TextView, and the circle names, joined
 * into a single line, go into another. It is chosen only for items whose topCircle is set.
 */
package com.belnevia.wisedu.user.classmate.adapter;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.campus.mvp.model.bean.TopCircle;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

/**
 * The pinned-circles row the feed inserts (an item carrying only topCircle).
 */
public class TopCircleItemDelegate implements ItemViewDelegate<FreshItem> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_classmate_top_circle;
    }

    @Override
    public boolean isForViewType(FreshItem item, int position) {
        return item != null && item.topCircle != null;
    }

    @Override
    public void convert(ViewHolder holder, FreshItem item, int position) {
        TopCircle topCircle = item.topCircle;
        // A separator goes before every name but the first. For example, circles named A and B
        // give "#A  #B", and an empty circles list gives "".
        StringBuilder names = new StringBuilder();
        // topCircle.circles is iterated directly, so it must not be null.
        for (TopCircle.Circle circle : topCircle.circles) {
            names.append(names.length() == 0 ? "" : "  ").append("#").append(circle.name);
        }
        holder.setText(R.id.top_circle_title, topCircle.title);
        holder.setText(R.id.top_circle_names, names.toString());
    }

    @Override
    public boolean isDefault() {
        return false;
    }
}
