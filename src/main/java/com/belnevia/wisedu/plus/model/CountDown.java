package com.belnevia.wisedu.plus.model;

/**
 * Answer to a verification-code request: seconds until another code may be sent, and a tip when
 * the server did not send one (empty when it did).
 */
public class CountDown {

    private int countdown;
    private String tipMsg;

    public int getCountdown() {
        return countdown;
    }

    public String getTipMsg() {
        return tipMsg;
    }
}
