/*
 * Binds one comment row for a comment that has a commenter but no commentee. isForViewType picks
 * the row by that pair, and convert fills it from the Comment. The avatar and the name open the
 * commenter's page, a long press opens the comment actions, a tap on the text starts a reply, and
 * an attached image opens in the photo viewer. The isExpand flag held by the base class switches
 * both the profile route and the long-press action.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.module.basis.util.ui.UIUtils;
import com.belnevia.widget.gallery.PhotoActivity;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.model.bean.Comment;
import com.belnevia.wisedu.campus.mvp.model.bean.UserSimple;
import com.belnevia.wisedu.spannable.ExpandTextViewForFreshCommentItem;
import com.belnevia.wisedu.user.listener.OnReplyCommentListener;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表项（有评论者、无被回复者）
 */
public class FreshCommentItemDelegate extends FreshCommentBaseItemDelegate
        implements ItemViewDelegate<Comment> {

    /**
     * Passes no expand flag, so isExpand keeps whatever value the base class gives it in this
     * case.
     */
    public FreshCommentItemDelegate(Activity context, OnReplyCommentListener listener) {
        super(context, listener);
    }

    public FreshCommentItemDelegate(Activity context, OnReplyCommentListener listener, boolean isExpand) {
        super(context, listener, isExpand);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_comment_item;
    }


    /**
     * Matches only when the comment has a commenter and no commentee. A null item, a missing
     * commenter or any commentee returns false.
     */
    @Override
    public boolean isForViewType(Comment item, int position) {

        if (item == null)
            return false;
        UserSimple commenter = item.commenter;
        UserSimple commentee = item.commentee;
        if ( commenter != null
                && commentee == null)
            return true;

        return false;
    }

    @Override
    public void convert(final ViewHolder holder, final Comment item, int position) {

        // Returns without binding on a null item or a null commenter, so the holder's views keep
        // what they showed before.
        if(item == null) return;

        //评论者
        final UserSimple commenter = item.commenter;

        if (commenter == null) return ;

        holder.loadRoundImage(commenter.getImg(),R.id.fresh_comment_user_icon,commenter.getUserRole(),commenter.gender);

        // The avatar and the name route the same way. With isExpand set, the page opens through
        // H5LinkHandler with the fixed argument 2; otherwise it opens through ArticleNavigator
        // with the commenter's role.
        holder.setOnClickListener(R.id.fresh_comment_user_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isExpand){
                    H5LinkHandler.openUserPage(context,commenter.getId(), 2);
                }else {
                    ArticleNavigator.openUserHome(context, commenter.getId(),commenter.getUserRole());
                }

            }
        });

        // Shows "我" when the commenter id equals the signed-in user id from SystemManager.
        // TextUtils.equals counts two nulls as equal, so a null on both sides also shows "我".
        holder.setText(R.id.fresh_detail_comment_name, TextUtils.equals(SystemManager.getInstance().getUserId(),
                commenter.id) ? "我": commenter.getDisplayName());

        // Both branches set visibility, so a reused row never keeps an author badge from an
        // earlier comment that was talkUserId.
        if(TextUtils.equals(talkUserId, commenter.getId())){
            holder.setVisible(R.id.fresh_detail_circle_author, true);
        }
        else{
            holder.setVisible(R.id.fresh_detail_circle_author, false);
        }

        holder.setOnClickListener(R.id.fresh_detail_comment_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isExpand){
                    H5LinkHandler.openUserPage(context,commenter.getId(), 2);
                }else {
                    ArticleNavigator.openUserHome(context, commenter.getId(), commenter.userRole);
                }
            }
        });

        holder.setText(R.id.fresh_detail_comment_time, item.publishTime);

        final ExpandTextViewForFreshCommentItem expandTextView
                = holder.getView(R.id.fresh_detail_comment_content);
        RelativeLayout llCommentItem = holder.getView(R.id.comment_item_ll);
        // The row and the text handle a long press the same way. Returning true consumes the
        // event, so no click follows the long press.
        llCommentItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (isExpand) {
                    bindCommentPopup(holder, item, R.id.comment_item_ll, R.id.fresh_detail_comment_content, 1);
                } else {
                    bindCommentActions(holder, item, R.id.comment_item_ll, R.id.fresh_detail_comment_content, 1);
                }
                return true;
            }
        });

        if(null != expandTextView){
            // The raw content is shown first and then replaced by the CommentTextFormatter result.
            // Appending "" turns a null content into the text "null".
            expandTextView.setText(item.content + "", false);
            String mString = CommentTextFormatter.format(item.content + "");
            expandTextView.setText(mString, false);

            expandTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    if(isExpand){
                        bindCommentPopup(holder, item, R.id.comment_item_ll, R.id.fresh_detail_comment_content, 1);
                    }else {
                        bindCommentActions(holder, item, R.id.comment_item_ll, R.id.fresh_detail_comment_content, 1);
                    }

                    return true;
                }
            });
        }

        // A tap on the text starts a reply through the listener, but only if one was given.
        expandTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onReply(item);
                }
            }
        });

        final ImageView imgView = holder.getView(R.id.fresh_detail_comment_img);
        // The image is shown and loaded only for a non-empty imgUrl, and is hidden otherwise. Its
        // click wraps that single URL in a list and opens the photo viewer at index 0.
        if (!TextUtils.isEmpty(item.imgUrl)) {
            imgView.setVisibility(View.VISIBLE);
            ImageLoaderHelper.loadImage(item.imgUrl, imgView, 0);
        } else {
            imgView.setVisibility(View.GONE);
        }
        holder.setOnClickListener(R.id.fresh_detail_comment_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> lists = new ArrayList<>();
                lists.add(item.imgUrl);
                PhotoActivity.openPhotoAlbum(context, lists, null, 0);
            }
        });

        //调整评论区域的边距
        RelativeLayout relativeLayout = holder.getView(R.id.relative_comment_item);
        android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)
                relativeLayout.getLayoutParams();
        // The card always gets 10 dp, converted by UIUtils.dip2px, on the left, top and right. The
        // bottom margin drops to 0 when the parent freshItem is asked today and stays 10 dp
        // otherwise. Setting the params back applies the change.
        int margin = UIUtils.dip2px(10);
        if (freshItem != null && freshItem.isAskedToday()) {
            if (params != null) {

                params.setMargins(margin, margin, margin, 0);
                relativeLayout.setLayoutParams(params);
            }
        } else {
            if (params != null) {

                params.setMargins(margin, margin, margin, margin);
                relativeLayout.setLayoutParams(params);
            }
        }

        // This background follows the comment's own isAskedToday flag, not the freshItem check
        // above.
        if (item.isAskedToday()) {
            holder.setVisible(R.id.best_answer_bg_detail, true);
        } else {
            holder.setVisible(R.id.best_answer_bg_detail, false);
        }

        bindBestAnswerState(holder, item,commenter);
    }

    /**
     * Not the default delegate; HomePageDefaultItemDelegate is the one returning true.
     */
    @Override
    public boolean isDefault() {
        return false;
    }
}
