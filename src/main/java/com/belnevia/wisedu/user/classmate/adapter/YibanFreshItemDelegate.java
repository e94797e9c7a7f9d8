package com.belnevia.wisedu.user.classmate.adapter;

import android.app.Activity;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

import unnamed.FreshItemDelegate;

/**
 * A nationwide post row: author, text and time only, no actions.
 */
public class YibanFreshItemDelegate extends FreshItemDelegate implements ItemViewDelegate<FreshItem> {

    public YibanFreshItemDelegate(Activity context) {
        super(context, true);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_classmate_fresh;
    }

    @Override
    public boolean isForViewType(FreshItem item, int position) {
        return item != null && item.topCircle == null;
    }

    @Override
    public void convert(ViewHolder holder, FreshItem item, int position) {
        holder.setVisible(R.id.publish_state, false);
        bindItem(holder, item, position);
    }

    @Override
    public boolean isDefault() {
        return false;
    }
}
