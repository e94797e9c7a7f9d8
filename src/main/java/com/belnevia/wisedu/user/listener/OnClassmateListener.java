package com.belnevia.wisedu.user.listener;

/**
 * An action on a post row of a circle list; action 100 opens the post's action sheet.
 */
public interface OnClassmateListener {
    void onUIAction(int action, int position);
}
