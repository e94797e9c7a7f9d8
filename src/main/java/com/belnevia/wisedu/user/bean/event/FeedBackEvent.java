package com.belnevia.wisedu.user.bean.event;

/**
 * Posted when a page asks the browser for a link type it cannot open.
 */
public class FeedBackEvent {
}
