package com.belnevia.wisedu.plus.model;

/**
 * Posted when a topic was followed, so followed-topic lists reload.
 */
public class FollowTalkEvent {
}
