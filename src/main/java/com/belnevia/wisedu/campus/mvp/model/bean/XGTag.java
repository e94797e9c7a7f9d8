package com.belnevia.wisedu.campus.mvp.model.bean;

/**
 * A push tag group the user belongs to (cached as JSON under "xg_tag"); WISEDU_REVIEWER marks a
 * content reviewer.
 */
public class XGTag {

    public String groupId;
}
