/*
 * Binds a post row through the inherited FreshItemDelegate and adds a publish-state label on top.
 * isForViewType accepts any non-null item whose topCircle is null, which is the exact opposite of
 * TopCircleItemDelegate's test. Within ClassmateCircleAdapter, every non-null item therefore
 * matches exactly one of the two delegates. The listener constructor serves the interactive circle
 * feed, and the context-only one passes true to the base class for the nationwide list.
 */
package com.belnevia.wisedu.user.classmate.adapter;

import android.app.Activity;
import android.view.View;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.manager.PublishFreshManager;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.user.listener.OnClassmateListener;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

import unnamed.FreshItemDelegate;

/**
 * A post row of the circle feed (of the nationwide tab too, read only). A post still being
 * published shows its state; a failed one is dropped with a tap on that state.
 */
public class ClassmateFreshItemDelegate extends FreshItemDelegate implements ItemViewDelegate<FreshItem> {

    public ClassmateFreshItemDelegate(Activity context, OnClassmateListener classmateListener) {
        super(context, classmateListener);
    }

    public ClassmateFreshItemDelegate(Activity context) {
        super(context, true);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_classmate_fresh;
    }

    @Override
    public boolean isForViewType(FreshItem item, int position) {
        // Any item carrying topCircle goes to TopCircleItemDelegate instead.
        return item != null && item.topCircle == null;
    }

    @Override
    public void convert(ViewHolder holder, final FreshItem item, int position) {
        bindItem(holder, item, position);
        boolean failed = item.publishState == PublishFreshManager.STATE_FAILED;
        // The label shows only for items with isLocalImageFlag. Its text follows publishState:
        // STATE_FAILED gives the delete prompt, and any other state gives the sending text.
        holder.setVisible(R.id.publish_state, item.isLocalImageFlag);
        holder.setText(R.id.publish_state, failed ? "发送失败，点击删除" : "发送中…");
        holder.setOnClickListener(R.id.publish_state, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read again at tap time, so a tap on a row still sending does
                // nothing, even though the listener is attached to every row.
                if (item.publishState == PublishFreshManager.STATE_FAILED) {
                    // The failed upload is removed by its taskId through the shared
                    // PublishFreshManager instance.
                    PublishFreshManager.getInstance().removeTask(item.taskId);
                }
            }
        });
    }

    @Override
    public boolean isDefault() {
        return false;
    }
}
