/*
 * A TextView whose setText overload switches between at most six ellipsized lines and the full,
 * unlimited text.
 */
package com.belnevia.wisedu.spannable;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A comment's text that shows at most COLLAPSED_LINES lines, ending in "…", unless expanded.
 */
public class ExpandTextViewForFreshCommentItem extends TextView {

    private static final int COLLAPSED_LINES = 6;

    public ExpandTextViewForFreshCommentItem(Context context) {
        super(context);
    }

    public ExpandTextViewForFreshCommentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text, boolean isExpand) {
        // Integer.MAX_VALUE lifts the line limit, and a null ellipsize removes the trailing "…".
        // Both are set before the text.
        setMaxLines(isExpand ? Integer.MAX_VALUE : COLLAPSED_LINES);
        setEllipsize(isExpand ? null : TextUtils.TruncateAt.END);
        setText(text);
    }
}
