package com.belnevia.wisedu.user.bean.event;

/**
 * Posted by the task detail when a done task opened from the done list was marked read.
 */
public class DoneTaskReadedEvent {
}
