package com.belnevia.wisedu.user.bean;

import com.belnevia.wisedu.campus.mvp.model.bean.UserSimple;

import java.util.List;

/**
 * Who is in a chat room right now: the head count and the users.
 */
public class ChatRoomStatics {

    public int total;
    public List<UserSimple> imUserDTOList;
}
