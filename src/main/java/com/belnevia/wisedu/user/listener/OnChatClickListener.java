package com.belnevia.wisedu.user.listener;

/**
 * A tap on a row of avatars (chat room users or contributors).
 */
public interface OnChatClickListener {
    void onClick();
}
