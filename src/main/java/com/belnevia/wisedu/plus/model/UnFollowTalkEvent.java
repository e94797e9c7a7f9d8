package com.belnevia.wisedu.plus.model;

/**
 * Posted when the topic talkId was unfollowed, so followed-topic lists reload.
 */
public class UnFollowTalkEvent {

    public String talkId;
}
