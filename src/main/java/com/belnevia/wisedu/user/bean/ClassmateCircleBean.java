/*
 * Holds the data for the circle list opened from the top-right corner: a pinned image, a pinned
 * list, the first hot item and the hot list. Both list getters never return null, and
 * getTopCircleList merges the hot item into the pinned list each time it is read.
 */
package com.belnevia.wisedu.user.bean;

import android.text.TextUtils;

import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.campus.mvp.model.bean.TopCircle;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListUtils;

/**
 * 圈子点击右上角，获取的列表
 */

public class ClassmateCircleBean {
    private TopCircle topCircle; // 圈子置顶 图
    private List<FreshItem> topCircleList; // 圈子置顶 列表
    private FreshItem hotFreshItem; //热门中第一条
    private List<FreshItem> freshItemList; // 热门列表

    public TopCircle getTopCircle() {
        return topCircle;
    }

    public void setTopCircle(TopCircle topCircle) {
        this.topCircle = topCircle;
    }

    public List<FreshItem> getTopCircleList() {
        // A null list is replaced by a new empty one and stored in the field, so the hot item
        // appended below stays in the list across later calls.
        topCircleList = topCircleList == null ? new ArrayList<FreshItem>() : topCircleList;
        // The hot item is appended only if no item with the same freshId is present; e.g. pinned
        // ids a,b with hot id c gives a,b,c, and a second call leaves it unchanged. The list given
        // to setTopCircleList is changed in place.
        if (hotFreshItem != null) {
            if (!ListUtils.isEmpty(topCircleList)) {
                boolean contained = false;
                for (FreshItem item : topCircleList) {
                    // TextUtils.equals treats two null ids as equal, so a hot item without an id
                    // is skipped if any pinned item also lacks one.
                    if (TextUtils.equals(item.freshId, hotFreshItem.freshId)) {
                        contained = true;
                        break;
                    }
                }
                if (!contained) {
                    topCircleList.add(hotFreshItem);
                }
            } else {
                topCircleList.add(hotFreshItem);
            }
        }
        return topCircleList;
    }

    public void setTopCircleList(List<FreshItem> topCircleList) {
        this.topCircleList = topCircleList;
    }

    public FreshItem getHotFreshItem() {
        return hotFreshItem;
    }

    public void setHotFreshItem(FreshItem hotFreshItem) {
        this.hotFreshItem = hotFreshItem;
    }

    public List<FreshItem> getFreshItemList() {
        // The empty list is returned but not stored, so anything added to it is lost on the next
        // call.
        return freshItemList == null ? new ArrayList<FreshItem>() : freshItemList;
    }

    public void setFreshItemList(List<FreshItem> freshItemList) {
        this.freshItemList = freshItemList;
    }
}
