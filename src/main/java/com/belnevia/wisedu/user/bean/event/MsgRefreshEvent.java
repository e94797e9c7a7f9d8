package com.belnevia.wisedu.user.bean.event;

/**
 * Posted by the home tabs when the circle tab is selected; reselect is true when it was already
 * the current tab.
 */
public class MsgRefreshEvent {

    private boolean reselect;

    public MsgRefreshEvent(boolean reselect) {
        this.reselect = reselect;
    }

    public boolean isReselcet() {
        return reselect;
    }
}
