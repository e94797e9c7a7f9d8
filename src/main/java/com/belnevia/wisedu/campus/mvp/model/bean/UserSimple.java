package com.belnevia.wisedu.campus.mvp.model.bean;

import android.text.TextUtils;

/**
 * 用户的简要信息（评论人、聊天室成员等）
 */
public class UserSimple {
    public String id;
    public String name;
    public String alias;
    public String img;
    public String gender;
    public String userRole;

    public String getId() {
        return id;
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
        return TextUtils.isEmpty(alias) ? name : alias;
    }
}
