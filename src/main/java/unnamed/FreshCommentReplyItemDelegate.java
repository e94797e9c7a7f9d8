/*
 * Renders a reply row, one whose comment has both a commenter and a commentee, as a single text
 * view. Tapping the row hands the comment to the reply listener. A long press opens either the
 * base class's popup or its action handling, depending on isExpand.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.mvp.model.bean.Comment;
import com.belnevia.wisedu.user.listener.OnReplyCommentListener;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

/**
 * 回复列表项（有评论者、有被回复者）: "name 回复 name: text"; a tap replies to it, a long press opens
 * its popup.
 */
public class FreshCommentReplyItemDelegate extends FreshCommentBaseItemDelegate
        implements ItemViewDelegate<Comment> {

    public FreshCommentReplyItemDelegate(Activity context, OnReplyCommentListener listener, boolean isExpand) {
        super(context, listener, isExpand);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_comment_reply_item;
    }

    @Override
    public boolean isForViewType(Comment item, int position) {
        // Both people must be present; a comment without a commentee does not match here.
        return item != null && item.commenter != null && item.commentee != null;
    }

    @Override
    public void convert(final ViewHolder holder, final Comment item, int position) {
        // E.g. commenter A replying to B with "hi" shows "A 回复 B: hi"; the content is first
        // unescaped by CommentTextFormatter.
        holder.setText(R.id.fresh_comment_reply, item.commenter.getDisplayName() + " 回复 "
                + item.commentee.getDisplayName() + ": " + CommentTextFormatter.format(item.content));
        holder.setOnClickListener(R.id.fresh_comment_reply, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReply(item);
            }
        });
        holder.setOnLongClickListener(R.id.fresh_comment_reply, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // isExpand picks the base class's popup or its action handling; both receive the
                // row container id, the text view id and type 2 for a reply.
                if (isExpand) {
                    bindCommentPopup(holder, item, R.id.comment_reply_ll, R.id.fresh_comment_reply, 2);
                } else {
                    bindCommentActions(holder, item, R.id.comment_reply_ll, R.id.fresh_comment_reply, 2);
                }
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
    }

    @Override
    public boolean isDefault() {
        return false;
    }
}
