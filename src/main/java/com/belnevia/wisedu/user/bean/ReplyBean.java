package com.belnevia.wisedu.user.bean;

import com.belnevia.wisedu.plus.model.UserComplete;

/**
 * One unread reply notice of the circle: who replied last (opUser) and how many are unread.
 */
public class ReplyBean {

    public UserComplete opUser;
    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
