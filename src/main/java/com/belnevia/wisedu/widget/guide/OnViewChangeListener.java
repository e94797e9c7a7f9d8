/*
 * Receives the page index MyScrollLayout snaps to, already clamped to its range.
 */
package com.belnevia.wisedu.widget.guide;

public interface OnViewChangeListener {
    void OnViewChange(int position);
}
