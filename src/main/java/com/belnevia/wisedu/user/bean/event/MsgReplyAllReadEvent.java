package com.belnevia.wisedu.user.bean.event;

/**
 * Posted when no circle reply is unread any more; the reply banner and badges clear.
 */
public class MsgReplyAllReadEvent {
}
