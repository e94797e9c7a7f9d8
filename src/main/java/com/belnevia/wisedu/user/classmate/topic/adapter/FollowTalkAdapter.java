/*
 * Adapter over the caller's TalkBean list with one row type, FollowTalkItemDelegate, so every
 * followed topic is drawn the same way.
 */
package com.belnevia.wisedu.user.classmate.topic.adapter;

import android.app.Activity;

import com.belnevia.wisedu.user.bean.TalkBean;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;

import java.util.List;

import unnamed.FollowTalkItemDelegate;

/**
 * The topics the current user follows.
 */
public class FollowTalkAdapter extends MultiItemTypeAdapter<TalkBean> {

    public FollowTalkAdapter(Activity context, List<TalkBean> datas) {
        super(context, datas);
        addItemViewDelegate(new FollowTalkItemDelegate());
    }
}
