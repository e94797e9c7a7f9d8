package com.belnevia.wisedu.user.bean.event;

/**
 * Posted when the server refused a post or comment for a banned word; errMsg is its message.
 */
public class BanWordEvent {

    private String errMsg;

    public BanWordEvent(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
