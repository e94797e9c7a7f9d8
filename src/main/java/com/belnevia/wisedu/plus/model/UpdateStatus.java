package com.belnevia.wisedu.plus.model;

/**
 * Outcome of an account change: a status word and a tip to show.
 */
public class UpdateStatus {

    private String status;
    private String msgTip;

    public UpdateStatus(String status, String msgTip) {
        this.status = status;
        this.msgTip = msgTip;
    }

    public String getStatus() {
        return status;
    }

    public String getMsgTip() {
        return msgTip;
    }
}
