package com.belnevia.wisedu.spannable;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A post's text in a list row: at most COLLAPSED_LINES lines ending in "…"; the whole text is on
 * the detail page.
 */
public class ExpandTextView extends TextView {

    private static final int COLLAPSED_LINES = 6;

    public ExpandTextView(Context context) {
        super(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(CharSequence content) {
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setText(content);
        setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
    }
}
