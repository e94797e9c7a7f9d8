package com.belnevia.wisedu.user.bean;

import com.belnevia.wisedu.plus.model.UserComplete;

/**
 * One reply notice: who (opUser) did what (type LIKE, COMMENT or REWARD) on which post, or a
 * circle notice (NOTICE: circleId, its title in content).
 */
public class ReplyNotice {

    public UserComplete opUser;
    public String type;
    public String content;
    public String circleId;

    public String describe() {
        String name = opUser == null ? "" : opUser.getAliasThenName();
        if ("LIKE".equals(type)) {
            return name + " 赞了你的动态";
        } else if ("REWARD".equals(type)) {
            return name + " 打赏了你的动态";
        } else if ("NOTICE".equals(type)) {
            return "公告：" + content;
        }
        return name + " 评论了你：" + (content == null ? "" : content);
    }
}
