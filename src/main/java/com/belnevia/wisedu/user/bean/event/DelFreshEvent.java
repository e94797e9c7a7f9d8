package com.belnevia.wisedu.user.bean.event;

/**
 * Posted when a post was deleted, so every list showing it drops it.
 */
public class DelFreshEvent {

    public String freshId;

    public DelFreshEvent(String freshId) {
        this.freshId = freshId;
    }
}
