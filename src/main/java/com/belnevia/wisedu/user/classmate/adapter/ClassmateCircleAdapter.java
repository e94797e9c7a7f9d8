package com.belnevia.wisedu.user.classmate.adapter;

import android.app.Activity;

import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.user.listener.OnClassmateListener;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;

import java.util.List;

/**
 * The circle feed: post rows and the pinned-circles row.
 */
public class ClassmateCircleAdapter extends MultiItemTypeAdapter<FreshItem> {

    private ClassmateFreshItemDelegate freshItemDelegate;

    public ClassmateCircleAdapter(Activity context, List<FreshItem> datas, OnClassmateListener listener) {
        super(context, datas);
        freshItemDelegate = new ClassmateFreshItemDelegate(context, listener);
        addItemViewDelegate(freshItemDelegate);
        addItemViewDelegate(new TopCircleItemDelegate());
    }

    /**
     * The topic creator's id; their posts and comments get the creator mark.
     */
    public void setTalkUserId(String talkUserId) {
        freshItemDelegate.setTalkUserId(talkUserId);
    }
}
