package com.belnevia.wisedu.user.bean.event;

/**
 * Posted by the task detail when the opened to-do task was marked read.
 */
public class TaskReadedEvent {
}
