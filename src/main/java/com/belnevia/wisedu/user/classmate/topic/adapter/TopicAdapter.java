/*
 * Adapter over the caller's TalkBean list with two row types. TopicRankItemDelegate is registered
 * first and TopicCommonItemDelegate second, and each delegate's own isForViewType decides which
 * rows it draws.
 */
package com.belnevia.wisedu.user.classmate.topic.adapter;

import android.app.Activity;

import com.belnevia.wisedu.user.bean.TalkBean;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;

import java.util.List;

import unnamed.TopicCommonItemDelegate;
import unnamed.TopicRankItemDelegate;

/**
 * The ranked topic list: medals for the first three rows, numbers after.
 */
public class TopicAdapter extends MultiItemTypeAdapter<TalkBean> {

    public TopicAdapter(Activity context, List<TalkBean> datas) {
        super(context, datas);
        addItemViewDelegate(new TopicRankItemDelegate());
        addItemViewDelegate(new TopicCommonItemDelegate());
    }
}
