package com.belnevia.wisedu.user.bean;

import com.belnevia.wisedu.plus.model.TodayTao;

import java.util.List;

/**
 * The tao card of the home feed: its entries and the page its "more" opens.
 */
public class HomeTaoBean {
    private String h5OpenUrl;
    private List<TodayTao> list;

    public String getH5OpenUrl() {
        return h5OpenUrl;
    }

    public void setH5OpenUrl(String h5OpenUrl) {
        this.h5OpenUrl = h5OpenUrl;
    }

    public List<TodayTao> getList() {
        return list;
    }

    public void setList(List<TodayTao> list) {
        this.list = list;
    }
}
