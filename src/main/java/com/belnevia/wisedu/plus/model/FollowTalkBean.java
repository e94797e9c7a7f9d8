package com.belnevia.wisedu.plus.model;

import com.belnevia.wisedu.user.bean.TalkBean;

import java.util.List;

/**
 * The topic list's first load: the followed topics and the first page of ranked topics.
 */
public class FollowTalkBean {

    public List<TalkBean> followList;
    public List<TalkBean> list;
}
