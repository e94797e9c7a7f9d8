package com.belnevia.wisedu.user.bean;

/**
 * The current user's latest topic application: APPLY / ALTERNATIVE (waiting), PASS (with the new
 * topic's id) or REJECT (with the reason).
 */
public class TopicApplyStatusBean {

    private String applyStatus;
    private String crossTalkId;
    private String rejectReason;

    public String getApplyStatus() {
        return applyStatus;
    }

    public String getCrossTalkId() {
        return crossTalkId;
    }

    public String getRejectReason() {
        return rejectReason;
    }
}
