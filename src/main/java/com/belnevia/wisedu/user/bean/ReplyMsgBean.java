package com.belnevia.wisedu.user.bean;

import java.util.List;

/**
 * Unread replies (likes, comments) of the circle: the notices and their total count.
 */
public class ReplyMsgBean {

    private List<ReplyBean> notice;
    private int size;

    public List<ReplyBean> getNotice() {
        return notice;
    }

    public int getSize() {
        return size;
    }
}
