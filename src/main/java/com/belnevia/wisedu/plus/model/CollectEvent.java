package com.belnevia.wisedu.plus.model;

/**
 * Posted when a post was collected or uncollected, so lists showing it update their state.
 */
public class CollectEvent {

    public String freshId;
    public boolean isCollect;

    public CollectEvent(String freshId, boolean isCollect) {
        this.freshId = freshId;
        this.isCollect = isCollect;
    }
}
