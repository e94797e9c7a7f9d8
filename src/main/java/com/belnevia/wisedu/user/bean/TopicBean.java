package com.belnevia.wisedu.user.bean;

import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;

import java.util.List;

/**
 * A consult topic card: the topic, its poster and its latest articles.
 */
public class TopicBean {
    private String id;
    private String posterId;
    private String name;
    private List<FreshItem> freshList;

    public String getId() {
        return id;
    }

    public String getPosterId() {
        return posterId;
    }

    public String getName() {
        return name;
    }

    public List<FreshItem> getFreshList() {
        return freshList;
    }
}
