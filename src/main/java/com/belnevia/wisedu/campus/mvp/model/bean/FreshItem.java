/*
 * Holds one circle post as parsed from JSON, together with state kept only on the client. Server
 * fields are public for direct access, while the synthetic-row beans and the in-flight like and
 * reward flags sit behind getters and setters. The type helpers compare freshType against fixed
 * strings. PublishFreshManager reuses the object as a publish task keyed by taskId and stores
 * failed tasks as JSON.
 */
package com.belnevia.wisedu.campus.mvp.model.bean;

import com.belnevia.wisedu.plus.model.Imprint;
import com.belnevia.wisedu.plus.model.UserComplete;
import com.belnevia.wisedu.user.bean.HomeTaoBean;
import com.belnevia.wisedu.user.bean.PosterCard;
import com.belnevia.wisedu.user.bean.TopicBean;
import com.belnevia.wisedu.user.bean.WelfareAgencyInfo;

import java.util.List;

/**
 * One circle post (新鲜事) as the server sends it (fastjson fields), plus the local flags the
 * list screens keep on it (publish task, in-flight like/reward, synthetic rows).
 */
public class FreshItem {

    /**
     * publish() leaves this null and identifies its placeholder by taskId instead.
     */
    public String freshId;
    public String content;
    public String publishTime;
    public long timeValue;
    public UserComplete user;
    public List<LikeUser> likeUsers;
    public int likeNum;
    public boolean isLike;
    public List<RewardUser> rewardUsers;
    public int rewardNum;
    public boolean isReward;
    public List<Comment> comments;
    public int commentNum;
    public boolean isCollect;
    public FreshResource reference;
    /**
     * ASKED_TODAY for 今日问题, FRESH_TOP for a pinned comment row, otherwise a plain post.
     */
    public String freshType;
    public int todayCoin;
    public int rewardCoin;
    public boolean crossTalkTop;
    public boolean isHot;
    public int readNum;
    public String circleAdminUsers;
    public boolean setBestQuestion;
    /** The post's imprint (its author), whose comments the detail shows in expanded mode. */
    public Imprint imprint;

    // home feed rows (fastjson fields)
    public String imgUrls;
    public String freshStructType;
    public String smallVideoUrl;
    public boolean isHomePageTop;
    public boolean isShowDate;
    public boolean isShowToday;
    public boolean isShowYerstoday;
    public String day;
    public String month;

    // publish task placeholder (PublishFreshManager): 1 sending, 2 done, 3 failed, 4 removed
    public String taskId;
    /**
     * On the item, PublishFreshManager only ever stores 1 (sending) or 3 (failed, including tasks
     * restored after a restart); 0, 2 and 4 are sent only in its broadcasts, and server posts keep
     * the default 0.
     */
    public int publishState;
    /**
     * Set to true both for newly published tasks and for tasks restored after a restart.
     */
    public boolean isLocalImageFlag;

    // synthetic rows built by the list screens
    public TopCircle topCircle;
    public List<FreshItem> cpdailyList;
    public List<FreshItem> tenantList;
    /**
     * These synthetic-row beans have no public field, so list code must go through the getters and
     * setters below.
     */
    private TopicBean topicBean;
    private HomeTaoBean homeTaoBean;
    private WelfareAgencyInfo welfareAgencyBean;
    private PosterCard posterCard;
    private boolean first;

    /**
     * Flags kept only on the client and changed through setRewarding and setLiking; this class
     * never changes them itself.
     */
    private boolean rewarding;
    private boolean liking;

    public String getContent() {
        return content;
    }

    public UserComplete getUser() {
        return user;
    }

    public boolean isLike() {
        return isLike;
    }

    /**
     * The constant is the receiver, so a null freshType gives false.
     */
    public boolean isAskedToday() {
        return "ASKED_TODAY".equals(freshType);
    }

    public boolean isFreshTop() {
        return "FRESH_TOP".equals(freshType);
    }

    /**
     * Returns the count as text, for example todayCoin 5 gives "5", whereas getRewardCoin returns
     * the int.
     */
    public String getTodayCoin() {
        return todayCoin + "";
    }

    public int getRewardCoin() {
        return rewardCoin;
    }

    public String getCircleAdminUsers() {
        return circleAdminUsers;
    }

    public boolean isSetBestQuestion() {
        return setBestQuestion;
    }

    public void setSetBestQuestion(boolean setBestQuestion) {
        this.setBestQuestion = setBestQuestion;
    }

    public String getSmallVideoUrl() {
        return smallVideoUrl;
    }

    public TopicBean getTopicBean() {
        return topicBean;
    }

    public void setTopicBean(TopicBean topicBean) {
        this.topicBean = topicBean;
    }

    public HomeTaoBean getHomeTaoBean() {
        return homeTaoBean;
    }

    public void setHomeTaoBean(HomeTaoBean homeTaoBean) {
        this.homeTaoBean = homeTaoBean;
    }

    public WelfareAgencyInfo getWelfareAgencyBean() {
        return welfareAgencyBean;
    }

    public void setWelfareAgencyBean(WelfareAgencyInfo welfareAgencyBean) {
        this.welfareAgencyBean = welfareAgencyBean;
    }

    public PosterCard getPosterCard() {
        return posterCard;
    }

    public void setPosterCard(PosterCard posterCard) {
        this.posterCard = posterCard;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isRewarding() {
        return rewarding;
    }

    public void setRewarding(boolean rewarding) {
        this.rewarding = rewarding;
    }

    public boolean isLiking() {
        return liking;
    }

    public void setLiking(boolean liking) {
        this.liking = liking;
    }
}
