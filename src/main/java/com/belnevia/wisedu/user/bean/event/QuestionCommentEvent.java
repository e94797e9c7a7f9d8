package com.belnevia.wisedu.user.bean.event;

import com.belnevia.wisedu.campus.mvp.model.bean.Comment;
import com.belnevia.wisedu.plus.model.UserComplete;

/**
 * Posted when a post's comment, like or reward changed on one screen, so lists showing the post
 * (matched by freshId) update it.
 */
public class QuestionCommentEvent {

    private String freshId;
    private Comment comment;
    private boolean isDel;
    private UserComplete likeUser;
    private boolean isLike;
    private UserComplete rewardUser;

    public QuestionCommentEvent(String freshId, Comment comment, boolean isDel) {
        this.freshId = freshId;
        this.comment = comment;
        this.isDel = isDel;
    }

    public String getFreshId() {
        return freshId;
    }

    public Comment getComment() {
        return comment;
    }

    public boolean isDel() {
        return isDel;
    }

    public UserComplete getLikeUser() {
        return likeUser;
    }

    public boolean isLike() {
        return isLike;
    }

    public UserComplete getRewardUser() {
        return rewardUser;
    }

    /** A like (isLike) or unlike of the post by likeUser. */
    public void setLikeUser(UserComplete likeUser, boolean isLike) {
        this.likeUser = likeUser;
        this.isLike = isLike;
    }

    /** A reward of the post by rewardUser. */
    public void setRewardUser(UserComplete rewardUser) {
        this.rewardUser = rewardUser;
    }
}
