package com.solvelor.hyrun.entity;

/**
 * The user the run service authorised (oauth2).
 */
public class HYRunUserEntity {

    private int uid;
    private String nickName;

    public int getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }
}
