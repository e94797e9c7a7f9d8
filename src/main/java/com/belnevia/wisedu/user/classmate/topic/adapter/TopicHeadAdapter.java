/*
 * Adapter over the caller's TalkBean list with one row type, TopicHeadItemDelegate, so every
 * header cell is drawn the same way.
 */
package com.belnevia.wisedu.user.classmate.topic.adapter;

import android.app.Activity;

import com.belnevia.wisedu.user.bean.TalkBean;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;

import java.util.List;

import unnamed.TopicHeadItemDelegate;

/**
 * The hot-topic cells of the circle's topic header.
 */
public class TopicHeadAdapter extends MultiItemTypeAdapter<TalkBean> {

    public TopicHeadAdapter(Activity context, List<TalkBean> datas) {
        super(context, datas);
        addItemViewDelegate(new TopicHeadItemDelegate());
    }
}
