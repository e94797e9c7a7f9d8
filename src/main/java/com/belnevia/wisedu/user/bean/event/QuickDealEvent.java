package com.belnevia.wisedu.user.bean.event;

/**
 * Posted by the task detail after a quick approval; operate is PASS or REJECT.
 */
public class QuickDealEvent {
    private String operate;

    public QuickDealEvent(String operate) {
        this.operate = operate;
    }

    public String getOperate() {
        return operate;
    }
}
