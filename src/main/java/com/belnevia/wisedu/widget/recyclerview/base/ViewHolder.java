/*
 * Wraps one inflated RecyclerView row and caches its child views by id, so each setter looks a
 * child up through getView once and reuses it on later binds. Every setter resolves its view,
 * applies one change and returns this, so calls chain in a single bind statement. Besides plain
 * text, image, visibility, background and listener setters, it fills app widgets: coloured @
 * mentions, images loaded through Glide or an image helper, a name with a gender icon, like and
 * reward lists, collapsible post text and a row of tag labels that is rebuilt on every call.
 */
package com.belnevia.wisedu.widget.recyclerview.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.bumptech.glide.Glide;
import com.module.basis.comm.publicclazz.UserTag;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.mvp.model.bean.LikeUser;
import com.belnevia.wisedu.campus.mvp.model.bean.RewardUser;
import com.belnevia.wisedu.plus.model.UserComplete;
import com.belnevia.wisedu.spannable.ExpandTextView;
import com.belnevia.wisedu.spannable.PraiseListView;
import com.belnevia.wisedu.spannable.RewardListView;

import java.util.List;

import unnamed.CommentTextFormatter;
import unnamed.ImageLoaderHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 列表条目的视图持有者，按 id 缓存子视图并提供常用的设置方法
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Child views keyed by view id. getView fills it lazily, so a row is searched at most once for
     * each id it contains.
     */
    private SparseArray<View> mViews;
    private View mConvertView;
    private Context mContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        // The inflated row is kept as the root that every lookup searches from.
        mConvertView = itemView;
        mViews = new SparseArray<>();
    }

    /**
     * Inflates with attachToRoot false, so the parent's layout params apply but RecyclerView
     * attaches the row itself later.
     */
    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    /**
     * The cast takes effect at the caller's assignment: asking for a TextView on an ImageView id
     * throws ClassCastException there. An id absent from the row yields null and is searched again
     * on each call.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * visible 为 false 时隐藏且不占位（GONE）
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * visible 为 false 时隐藏但保留占位（INVISIBLE）
     */
    public ViewHolder setInVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public ViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    /**
     * 显示条目正文，其中的 @某人 用蓝色标出
     */
    public ViewHolder setAtText(int viewId, FreshItem item) {
        TextView view = getView(viewId);
        // Null content is shown as empty text instead of reaching SpannableString.
        String content = item.content == null ? "" : item.content;
        SpannableString text = new SpannableString(content);
        // A mention is "@" followed by one or more characters that are neither whitespace nor "@".
        // For "hi @Tom, @Ann" the spans cover "@Tom," and "@Ann", and a lone "@" stays uncoloured.
        Matcher matcher = Pattern.compile("@[^\\s@]+").matcher(content);
        while (matcher.find()) {
            // Exclusive-exclusive spans do not grow when text is inserted at their edges. The
            // colour is an opaque ARGB value.
            text.setSpan(new ForegroundColorSpan(0xFF1F7FFF), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
        return this;
    }

    /**
     * 加载网络图片
     */
    public ViewHolder displayImage(String url, int viewId) {
        ImageView view = getView(viewId);
        Glide.with(mContext).load(url).into(view);
        return this;
    }

    /**
     * 加载资讯配图（居中裁剪）
     */
    public ViewHolder loadConsultImage(String url, int viewId) {
        ImageView view = getView(viewId);
        Glide.with(mContext).load(url).centerCrop().into(view);
        return this;
    }

    /**
     * 圆形头像；没有图片时按角色显示默认头像
     */
    public ViewHolder loadRoundImage(String url, int viewId, String userRole, String gender) {
        ImageView view = getView(viewId);
        ImageLoaderHelper.loadAvatar(url, view, userRole);
        return this;
    }

    /**
     * 用户名，右侧为性别图标（MALE / FEMALE，其他不显示）
     */
    public ViewHolder setCompoundDrawables(int viewId, UserComplete user) {
        TextView tv = getView(viewId);
        tv.setText(user.getAliasThenName());
        // Any gender other than exactly "FEMALE" or "MALE", including null, gives 0.
        int icon = "FEMALE".equals(user.getGender()) ? R.drawable.woman_logo
                : "MALE".equals(user.getGender()) ? R.drawable.man_logo : 0;
        // Only the right-hand slot is set, and resource id 0 clears any icon a recycled row still
        // shows.
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
        return this;
    }

    /**
     * 点赞的人（PraiseListView）
     */
    public ViewHolder setText(int viewId, List<LikeUser> likeUsers, int likeNum) {
        PraiseListView view = getView(viewId);
        view.setDatas(likeUsers, likeNum);
        return this;
    }

    /**
     * 打赏的人（RewardListView）
     */
    public ViewHolder setRewardText(int viewId, List<RewardUser> rewardUsers, int rewardNum) {
        RewardListView view = getView(viewId);
        view.setDatas(rewardUsers, rewardNum);
        return this;
    }

    /**
     * 动态正文（ExpandTextView，超出行数折叠）
     */
    public ViewHolder setExpandAtText(int viewId, FreshItem freshItem) {
        ExpandTextView view = getView(viewId);
        view.setContent(CommentTextFormatter.format(freshItem.getContent()));
        return this;
    }

    /**
     * 用户标签，每个标签一个小字
     */
    public ViewHolder setUserTags(int viewId, List<UserTag> tags) {
        // The id must belong to a ViewGroup.
        ViewGroup container = getView(viewId);
        // Clearing first stops a recycled row from piling new labels on top of the previous
        // item's.
        container.removeAllViews();
        if (tags != null) {
            for (UserTag tag : tags) {
                // Null tags and tags with a null or empty name are skipped, so a list of only such
                // entries leaves the container empty.
                if (tag != null && !TextUtils.isEmpty(tag.tagName)) {
                    TextView label = new TextView(mContext);
                    label.setText(tag.tagName);
                    // The size is in sp, setTextSize's default unit, while the padding on the next
                    // line is in raw pixels.
                    label.setTextSize(11);
                    label.setPadding(8, 0, 8, 0);
                    container.addView(label);
                }
            }
        }
        return this;
    }
}
