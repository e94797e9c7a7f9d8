package com.belnevia.wisedu.user.listener;

/**
 * The delete entry of a comment's long-press popup was chosen.
 */
public interface OnPopDelCommentListener {
    void onDel();
}
