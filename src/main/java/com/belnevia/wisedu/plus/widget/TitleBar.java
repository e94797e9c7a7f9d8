/*
 * Builds a reusable title bar by inflating its layout into this RelativeLayout and keeping
 * references to the back button, title, right action icon and divider. The title and a right icon
 * can come from layout attributes; the setters change them at run time. Tapping back sends a back
 * press to the hosting Activity when the context is one.
 */
package com.belnevia.wisedu.plus.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.wisedu.R;

/**
 * 页面标题栏：返回按钮（关闭所在页面）、标题（可带图标）、右侧操作按钮和底部分割线
 */
public class TitleBar extends RelativeLayout {

    public interface RightActionClickListener {
        void onClick(View view);
    }

    /**
     * Looked up once in the constructor; every setter works on these views.
     */
    private final ImageView ivBack;
    private final TextView tvTitle;
    private final ImageView ivRightAction;
    private final View divider;

    public TitleBar(Context context) {
        // No attributes are given, so no title is set and the right icon keeps its layout
        // visibility.
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        ivBack = (ImageView) findViewById(R.id.title_bar_back);
        tvTitle = (TextView) findViewById(R.id.title_bar_name);
        ivRightAction = (ImageView) findViewById(R.id.title_bar_right_action);
        divider = findViewById(R.id.title_bar_divider);
        // Optional layout attributes: a fixed title and a right action icon (shown when given).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        tvTitle.setText(a.getString(R.styleable.TitleBar_titleBarName));
        // 0 means no icon was given, and then the right action keeps the visibility from the
        // layout.
        int rightIcon = a.getResourceId(R.styleable.TitleBar_titleBarRightIcon, 0);
        if (rightIcon != 0) {
            ivRightAction.setImageResource(rightIcon);
            ivRightAction.setVisibility(VISIBLE);
        }
        // The TypedArray must be recycled after its values are read.
        a.recycle();
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be sent a back press; under any other context,
                // tapping back does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    public void setTitleName(String title) {
        tvTitle.setText(title);
    }

    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    /**
     * 标题右侧的图标，0 表示不显示
     */
    public void setTitleIcon(int resId) {
        // Puts the icon at the end of the title text at its own size; 0 clears it.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    /**
     * Exposes the title view for changes that the setters do not cover.
     */
    public TextView getTvTitle() {
        return tvTitle;
    }

    public void setLeftImgIcon(int resId) {
        ivBack.setImageResource(resId);
    }

    public void setIvBackVisible(boolean visible) {
        ivBack.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Overrides the visibility set from the icon attribute.
     */
    public void setRightActionShow(boolean show) {
        ivRightAction.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightActionClickListener(final RightActionClickListener listener) {
        // Wraps the listener so it receives the clicked icon view.
        ivRightAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * @param visibility View.VISIBLE / View.GONE
     */
    public void setDividerVisible(int visibility) {
        // Passes the value to setVisibility unchanged, so INVISIBLE also works.
        divider.setVisibility(visibility);
    }

    public void setCustomBackground(int color) {
        setBackgroundColor(color);
    }
}
