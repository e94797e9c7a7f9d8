/*
 * Carries the recommendation data in one object: a topic, TodayTao entries, welfare agency entries
 * and several separate FreshItem lists. Every getter returns the stored reference as is, so a list
 * that was never set comes back null and callers must check for it.
 */
package com.belnevia.wisedu.user.bean;

import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.plus.model.TodayTao;

import java.util.List;

public class RecommendInfo {
    private TopicBean topicBean;
    private List<TodayTao> taoList;
    private List<FreshItem> topFreshList; //热门列表
    private List<FreshItem> freshItemList;
    private List<WelfareAgencyBean> welfareList;
    private List<FreshItem> cpdailyList;
    private List<FreshItem> tenantList;// 智慧校园列表

    public TopicBean getTopicBean() {
        return topicBean;
    }

    public void setTopicBean(TopicBean topicBean) {
        this.topicBean = topicBean;
    }

    public List<TodayTao> getTaoList() {
        return taoList;
    }

    public void setTaoList(List<TodayTao> taoList) {
        this.taoList = taoList;
    }

    /**
     * Kept apart from freshItemList; the two lists are set and read independently, with no merging
     * or duplicate check as in ClassmateCircleBean.getTopCircleList.
     */
    public List<FreshItem> getTopFreshList() {
        return topFreshList;
    }

    public void setTopFreshList(List<FreshItem> topFreshList) {
        this.topFreshList = topFreshList;
    }

    public List<FreshItem> getFreshItemList() {
        return freshItemList;
    }

    public void setFreshItemList(List<FreshItem> freshItemList) {
        this.freshItemList = freshItemList;
    }

    public List<WelfareAgencyBean> getWelfareList() {
        return welfareList;
    }

    public void setWelfareList(List<WelfareAgencyBean> welfareList) {
        this.welfareList = welfareList;
    }

    public List<FreshItem> getCpdailyList() {
        return cpdailyList;
    }

    public void setCpdailyList(List<FreshItem> cpdailyList) {
        this.cpdailyList = cpdailyList;
    }

    /**
     * Returns null, not an empty list, when nothing was set.
     */
    public List<FreshItem> getTenantList() {
        return tenantList;
    }

    public void setTenantList(List<FreshItem> tenantList) {
        this.tenantList = tenantList;
    }
}
