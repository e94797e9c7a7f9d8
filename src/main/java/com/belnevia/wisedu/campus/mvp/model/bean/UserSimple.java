/*
 * Gives a short profile of a user through public fields next to getters. getDisplayName picks the
 * alias when it is set, else the name.
 */
package com.belnevia.wisedu.campus.mvp.model.bean;

import android.text.TextUtils;

/**
 * 用户的简要信息（评论人、聊天室成员等）
 */
public class UserSimple {
    public String id;
    /** 用户的登录账号 id（印记、评论人） */
    public String userId;
    public String name;
    public String alias;
    public String img;
    public String gender;
    public String userRole;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getImg() {
        return img;
    }

    public String getUserRole() {
        return userRole;
    }

    /**
     * 有昵称时显示昵称，否则显示姓名
     */
    public String getDisplayName() {
        // TextUtils.isEmpty treats null and "" alike, so either alias gives the name, which may
        // itself be null.
        return TextUtils.isEmpty(alias) ? name : alias;
    }
}
