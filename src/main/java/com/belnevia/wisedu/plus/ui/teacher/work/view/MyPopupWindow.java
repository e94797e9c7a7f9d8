package com.belnevia.wisedu.plus.ui.teacher.work.view;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The filter popup of the work lists. Its callers pass the screen y where it starts (the anchor's
 * bottom), so it is placed there and fills the screen below it.
 */
public class MyPopupWindow extends PopupWindow {

    public MyPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * yoff is the absolute screen y of the popup's top.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        Rect visibleFrame = new Rect();
        anchor.getWindowVisibleDisplayFrame(visibleFrame);
        if (visibleFrame.bottom > yoff) {
            setHeight(visibleFrame.bottom - yoff);
        }
        showAtLocation(anchor, Gravity.TOP | Gravity.START, xoff, yoff);
    }
}
