package com.belnevia.wisedu.plus.ui.welcomenew;

/**
 * Answer of an invite confirmation: true when confirmed.
 */
public interface OnInviteListener {
    void onInvite(boolean confirm);
}
