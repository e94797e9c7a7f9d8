package com.belnevia.wisedu.user.bean.event;

/**
 * Asks the message tab to reload its conversation list.
 */
public class RefreshCustomConversationListEvent {
}
