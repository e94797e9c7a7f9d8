package com.belnevia.wisedu.consult.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * The list video player: the standard player plus a duration label over the thumbnail, hidden
 * while the video plays.
 */
public class JZCustomVideoPlayer extends JZVideoPlayerStandard {
    public TextView duration;

    public JZCustomVideoPlayer(Context context) {
        super(context);
    }

    public JZCustomVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        duration = new TextView(context);
        duration.setTextColor(Color.WHITE);
        duration.setTextSize(12);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        params.setMargins(0, 0, 16, 16);
        addView(duration, params);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        setDurationVisible(false);
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        setDurationVisible(true);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        setDurationVisible(true);
    }

    /**
     * The player's states can change while the superclass is still being built, before init has
     * made the label.
     */
    private void setDurationVisible(boolean visible) {
        if (duration != null) {
            duration.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
