/*
 * Public-field holder for a talk topic: ids, texts, timestamps, hot and follow counters, follow
 * and listen state, its chat room, its creator and a list of joined users.
 */
package com.belnevia.wisedu.user.bean;

import com.belnevia.wisedu.plus.model.UserComplete;

import java.util.List;

public class TalkBean {

    public String wid;
    public String name;
    public String status;
    public String descr;
    public String topType;
    public String backgroundImg;
    public String createTime;
    public String updateTime;
    public String createUserId;
    public int currentHot;
    /**
     * Stored as text, unlike isListen, so callers compare strings rather than test a flag.
     */
    public String isFollow;
    public int hot;
    public int followCount;
    public boolean isListen;
    public ChatRoom chatroom;
    public UserComplete createUser;
    public List<Object> threeJoinUser;

}
