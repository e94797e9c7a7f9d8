package com.belnevia.wisedu.campus.mvp.model.bean;

/**
 * One comment under a post, as the server sends it.
 */
public class Comment {

    public String id;
    public String content;
    public String imgUrl;
    public String publishTime;
    public UserSimple commenter;
    public UserSimple commentee;
    public String commentType;
    public boolean isLiked;
    public int likeNum;
    public int rewardCoin;

    private boolean liking;

    public String getContent() {
        return content;
    }

    public void setRewardCoin(int rewardCoin) {
        this.rewardCoin = rewardCoin;
    }

    public boolean isLiking() {
        return liking;
    }

    public void setLiking(boolean liking) {
        this.liking = liking;
    }

    /**
     * A today's-question answer, not a plain comment.
     */
    public boolean isAskedToday() {
        return "ASKED_TODAY".equals(commentType);
    }
}
