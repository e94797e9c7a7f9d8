package com.belnevia.wisedu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnevia.wisedu.user.listener.OnChatClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.module.basis.util.ui.UIUtils;

import java.util.List;

/**
 * A row of small round avatars, each overlapping the one before it; a tap on the row goes to the
 * listener.
 */
public class HeadLayout extends LinearLayout {

    public HeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows one 24dp avatar per url, each shifted 7dp onto the previous one.
     */
    public void setAvatarListListener(List<String> avatars, final OnChatClickListener listener) {
        removeAllViews();
        int size = UIUtils.dip2px(24);
        for (int i = 0; i < avatars.size(); i++) {
            ImageView avatar = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            if (i > 0) {
                params.leftMargin = -UIUtils.dip2px(7);
            }
            addView(avatar, params);
            Glide.with(getContext()).load(avatars.get(i)).apply(RequestOptions.circleCropTransform()).into(avatar);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }
}
