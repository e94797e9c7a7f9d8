/*
 * Binds one post of a feed list into a recycled ViewHolder and wires up every action on it.
 * bindItem fills the author header and the content, then shows either the plain isYiban layout or
 * the full layout with its footer, comment list and click handlers. Likes go through a
 * LikePresenter that reports back into showLikeState. Rewards, comment deletion and comment
 * reloads are started directly from here. Each action first changes the FreshItem itself (flags,
 * counts, user and comment lists) and then repaints only the affected views, so the item stays the
 * source of truth when the row is bound again. Blocking comment calls run on a background pool and
 * post their view updates back to the main thread.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.actionsheet.ActionSheetDialog;
import com.module.basis.comm.publicclazz.LoginUserInfo;
import com.module.basis.comm.publicclazz.TopknotVo;
import com.module.basis.comm.publicclazz.UserTag;
import com.module.basis.system.manager.thread.ThreadManager;
import com.module.basis.ui.activity.BaseActivity;
import com.module.basis.util.ui.UIUtils;
import com.belnevia.widget.gallery.PhotoActivity;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.CommentDialogActivity;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.model.bean.Comment;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshResource;
import com.belnevia.wisedu.campus.mvp.model.bean.LikeUser;
import com.belnevia.wisedu.campus.mvp.model.bean.RewardUser;
import com.belnevia.wisedu.campus.mvp.model.bean.UserSimple;
import com.belnevia.wisedu.campus.mvp.model.net.BizProtocol;
import com.belnevia.wisedu.plus.api.UserApi;
import com.belnevia.wisedu.plus.model.UserComplete;
import com.belnevia.wisedu.spannable.CommentListView;
import com.belnevia.wisedu.spannable.ExpandTextView;
import com.belnevia.wisedu.spannable.PraiseListView;
import com.belnevia.wisedu.spannable.RewardListView;
import com.belnevia.wisedu.user.bean.PublishResult;
import com.belnevia.wisedu.user.like.LikeContract;
import com.belnevia.wisedu.user.listener.OnClassmateListener;
import com.belnevia.wisedu.user.listener.OnPopDelCommentListener;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 帖子通用item主要有3中样式
 * 1、班级圈中帖子
 * 2、新鲜事tab中的帖子，支持置顶
 * 3、易班帖子，和班级圈帖子样式几乎一模一样，不能删除和打赏
 */
public abstract class FreshItemDelegate implements LikeContract.View {

    /**
     * Called off the main thread by deleteComment and refreshCommentList for their blocking
     * comment requests.
     */
    protected BizProtocol bizProtocol;
    protected Activity context;
    protected boolean isYiban; //判断是否是 是易班帖子
    /**
     * Read again from SystemManager before each like, reward and comment action. addLikeUser,
     * addRewardUser and removeLikeUser read its id, name and image, so they need it to be non-null
     * by the time a like or reward succeeds.
     */
    protected LoginUserInfo userInfo;
    /**
     * Only the second constructor sets this. The more button passes it action code 100 and the row
     * position, and the null check skips the call when no listener was given.
     */
    protected OnClassmateListener classmateListener;
    /**
     * Created with this delegate as its view, so like results come back through showLikeState.
     */
    protected LikePresenter likePresenter;
    /**
     * Id of the topic creator. A post author with this id gets the creator badge and a narrower
     * name, and comment lists receive it for their own display. It stays null until setTalkUserId
     * is called.
     */
    protected String talkUserId;

    /**
     * Leaves every field null. bindItem and the action methods use context, bizProtocol, userInfo
     * and likePresenter, so these must be set before this form is used to bind.
     */
    public FreshItemDelegate() {
    }

    /**
     * Form for lists that may show isYiban posts. classmateListener stays null here, so the more
     * button's tap does nothing.
     */
    public FreshItemDelegate(Activity context, boolean isYiban) {
        bizProtocol = new BizProtocol();
        // The login user is read here and again on each like, reward and comment tap, so a login
        // made after the delegate was built is seen.
        userInfo = SystemManager.getInstance().getLoginUserInfo();
        likePresenter = new LikePresenter(this);
        this.isYiban = isYiban;
        this.context = context;
    }

    /**
     * Form for ordinary posts that need a more-button callback. isYiban keeps its default of
     * false, so the full layout is always bound.
     */
    public FreshItemDelegate(Activity context, OnClassmateListener classmateListener) {
        bizProtocol = new BizProtocol();
        userInfo = SystemManager.getInstance().getLoginUserInfo();
        likePresenter = new LikePresenter(this);
        this.context = context;
        this.classmateListener = classmateListener;
    }


    /**
     * Entry point for adapters. It returns at once when the item or its author is null. Otherwise
     * it fills the avatar, name, badge, role line and content, then binds either the plain isYiban
     * layout or the full layout with handlers, footer and name width. The position is captured by
     * the more-button listener, so that callback reports the position the row had when it was last
     * bound.
     */
    protected void bindItem(ViewHolder holder, final FreshItem freshItem, int position) {

        if (freshItem == null || freshItem.user == null) {
            return;
        }

        final UserComplete userComplete = freshItem.user;
        // The avatar is loaded as a round image, with the author's role and gender passed along to
        // the loader.
        holder.loadRoundImage(userComplete.getImg(), R.id.user_head_icon, userComplete.getUserRole(), userComplete.getGender());
        holder.setCompoundDrawables(R.id.user_name, userComplete);

        //判断是否为话题创建者
        if (TextUtils.equals(talkUserId, userComplete.getId())) {
            holder.setVisible(R.id.talk_creater, true);
        } else
            holder.setVisible(R.id.talk_creater, false);

        holder.setText(R.id.user_college, userComplete.getDisplayRoleInfo());
        holder.setExpandAtText(R.id.user_head_content, freshItem);

        // isYiban rows skip every tag, medal and click binding below. The more button, the action
        // row and the bubble background are hidden, and only the publish time is shown.
        if (isYiban) {
            holder.setVisible(R.id.relative_class_mate_more, false);
            holder.setText(R.id.user_time, freshItem.publishTime);
            holder.setVisible(R.id.circle_bg, false);
            holder.setVisible(R.id.triangle, false);
            holder.setVisible(R.id.outer_do_ll, false);
        } else {
            holder.setVisible(R.id.outer_do_ll, true);
            holder.setVisible(R.id.relative_class_mate_more, true);

            // The small mark over the avatar is shown only when the role is exactly the string
            // MEDIA.
            if ("MEDIA".equals(userComplete.getUserRole())) {
                holder.setVisible(R.id.user_head_icon_mark, true);
            } else {
                holder.setVisible(R.id.user_head_icon_mark, false);
            }

            // The red mark is hidden first so a recycled row never keeps an icon from an earlier
            // item. When the author has a topknot, its icon is shown; otherwise the tag helper
            // decides the mark.
            ImageView markIcon = holder.getView(R.id.user_red_icon_mark);
            markIcon.setVisibility(View.GONE);
            List<UserTag> tags = userComplete.getTags();
            TopknotVo topknot = userComplete.getTopknot();

            if (topknot != null) {
                markIcon.setVisibility(View.VISIBLE);
                ImageLoaderHelper.loadImage(topknot.getIcon(), markIcon, 0);
            } else {
                UserTagHelper.bindTags(markIcon, tags);
            }

            holder.setUserTags(R.id.user_tags_container, tags);

            // The avatar and the name both open the author's home page, passing the author's id
            // and role.
            holder.setOnClickListener(R.id.user_head_icon, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ArticleNavigator.openUserHome(context, userComplete.getId(), userComplete.getUserRole());
                }
            });

            holder.setOnClickListener(R.id.user_name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleNavigator.openUserHome(context, userComplete.getId(), userComplete.getUserRole());
                }
            });

            if (userComplete.isGetNewbieTaskBadge()) {
                holder.setVisible(R.id.common_medal_on, true);
            } else
                holder.setVisible(R.id.common_medal_on, false);


            // Every guarded tap in this row runs its action only when checkAuthOnTopActivity
            // returns false. The same check wraps the content, like, reward and comment clicks.
            holder.setOnClickListener(R.id.relative_class_mate_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginV6Helper.checkAuthOnTopActivity() && classmateListener != null) {
                        classmateListener.onUIAction(100, position);
                    }
                }
            });

            // A long press shows the copy popup with the raw post content and no delete callback.
            // A plain tap opens the post detail page.
            final ExpandTextView expandText = holder.getView(R.id.user_head_content);
            holder.setOnLongClickListener(R.id.user_head_content, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CommentPopupHelper.show(context, expandText, 0, null, freshItem.getContent(), null);
                    return true;
                }
            });

            holder.setOnClickListener(R.id.user_head_content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginV6Helper.checkAuthOnTopActivity()) {
                        ArticleNavigator.openFreshDetail(context, freshItem.freshId);
                    }
                }
            });

            List<Comment> comments = freshItem.comments;

            //今日问题
            if (freshItem.isAskedToday()) {
                // Daily-question layout. The time line gets an answer count: commentNum 3 gives
                // the time followed by " 3人回答", while 0 gives the time followed by a single
                // trailing space.
                String answerCount = freshItem.commentNum == 0 ? "" : freshItem.commentNum + "人回答";
                holder.setText(R.id.user_time, freshItem.publishTime + " " + answerCount);
                // A coin badge takes the place of the more button and the action row. The like and
                // reward lists are hidden, so only comments show inside the bubble.
                holder.setVisible(R.id.rl_fresh_reward_coin, true);

                holder.setVisible(R.id.relative_class_mate_more, false);
                holder.setText(R.id.fresh_reward_coin, freshItem.getTodayCoin());
                holder.setVisible(R.id.outer_do_ll, false);

                holder.setVisible(R.id.circle_bg, true);
                holder.setVisible(R.id.triangle, true);

                holder.setVisible(R.id.praise_line, false);
                holder.setVisible(R.id.like_list, false);
                holder.setVisible(R.id.reward_list, false);
                holder.setVisible(R.id.reward_line, false);
                holder.setVisible(R.id.commentList, true);
                holder.setVisible(R.id.comment_line, false);

                // At most the first comment is shown. subList(0, 1) is a view over the item's own
                // list, not a copy. bindCommentList adds only the long-press copy popup, not the
                // reply and delete handling of bindCommentClicks.
                if (comments != null)
                    if (comments.size() <= 1) {
                        bindCommentList(holder, comments, R.id.commentList, freshItem);
                    } else {
                        List<Comment> commentList = comments.subList(0, 1);
                        if (commentList != null)
                            bindCommentList(holder, commentList, R.id.commentList, freshItem);
                    }

                // The full-comment link stays hidden in this layout whatever the count is.
                holder.setVisible(R.id.find_all_comment, false);
            } else {
                // Normal layout. It restores the views that the daily-question branch hides,
                // because the holder may have been recycled from such a row.
                holder.setVisible(R.id.outer_do_ll, true);
                holder.setText(R.id.user_time, freshItem.publishTime);
                holder.setVisible(R.id.rl_fresh_reward_coin, false);

                holder.setVisible(R.id.relative_class_mate_more, true);

                // A like tap toggles the like through doLike. Taps made while a request is still
                // pending are refused there with a toast.
                holder.setOnClickListener(R.id.praise_ll, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!LoginV6Helper.checkAuthOnTopActivity()) {
                            doLike(holder, freshItem);
                        }
                    }
                });

                // A reward is sent at most once per item. Once isReward is true after a success,
                // later taps only show a notice.
                holder.setOnClickListener(R.id.reward_ll, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!LoginV6Helper.checkAuthOnTopActivity()) {
                            if (!freshItem.isReward) {
                                rewardFresh(holder, freshItem);
                            } else {
                                alertWarn(R.string.fresh_already_rewarded_notice);
                            }
                        }
                    }
                });

                // Pinned posts open the detail page at the comment list. Other posts open the
                // comment dialog, whose result then updates this row in place.
                holder.setOnClickListener(R.id.comment_ll, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!LoginV6Helper.checkAuthOnTopActivity()) {
                            if (freshItem.isFreshTop()) {
                                //查看详情并打开评论列表
                                ArticleNavigator.openFreshComment(context, freshItem.freshId, talkUserId, true);
                            } else {
                                openCommentDialog(holder, freshItem);
                            }
                        }
                    }
                });

                // Media authors cannot be rewarded, so their reward button is hidden.
                if (userComplete.isMedia()) {
                    holder.setVisible(R.id.reward_ll, false);
                } else {
                    holder.setVisible(R.id.reward_ll, true);
                }

                // Pinned posts show counts in the action row. Other posts show word labels plus
                // the like, reward and comment lists.
                if (freshItem.isFreshTop()) {
                    bindTopFooter(holder, freshItem);
                } else {
                    bindNormalFooter(holder, freshItem);
                }
            }

            // Name width is the screen width minus room for the fixed header parts, then minus
            // room for each extra badge. Example, assuming dip2px scales by a density of 3 on a
            // 1080px screen: a normal post by a medal holder with a 职务 tag gives 1080 - 414 - 93 -
            // 210 = 363px.
            int maxWidth;

            if (freshItem.isAskedToday()) {
                maxWidth = UIUtils.getScreenWidth() - UIUtils.dip2px(162);
            } else {
                maxWidth = UIUtils.getScreenWidth() - UIUtils.dip2px(138);
            }

            //新手任务勋章
            if (userComplete.isGetNewbieTaskBadge()) {
                maxWidth -= UIUtils.dip2px(31);
            }

            // Only one 职务 tag counts. The labelled break leaves the loop after the first
            // subtraction, so a second such tag changes nothing.
            if (!ListUtils.isEmpty(tags)) {
                inner:
                {
                    for (UserTag userTag : tags) {
                        if (TextUtils.equals("职务", userTag.tagCategoryName)) {
                            maxWidth -= UIUtils.dip2px(70);
                            break inner;
                        }
                    }
                }
            }

            // This 72 is taken off in raw pixels, not passed through dip2px like the other widths.
            if (TextUtils.equals(talkUserId, userComplete.getId())) {
                //判断空余最大宽度
                maxWidth = maxWidth - 72;
            }

            // The limit is set on every non-isYiban bind, so a recycled view never keeps an older
            // width.
            TextView userName = holder.getView(R.id.user_name);
            userName.setMaxWidth(maxWidth);
        }
    }

    /**
     * Pinned footer. The bubble is hidden, the like and reward buttons show their counts, and the
     * comment label shows commentNum.
     */
    private void bindTopFooter(ViewHolder holder, FreshItem freshItem) {
        holder.setVisible(R.id.triangle, false);
        holder.setVisible(R.id.circle_bg, false);

        updateLikeState(holder, freshItem);
        updateRewardState(holder, freshItem);

        holder.setText(R.id.comment_tv, freshItem.commentNum + "");
    }

    /**
     * Normal footer. The bubble, like list, reward list and comment list each appear only when
     * there is something to show.
     */
    private void bindNormalFooter(ViewHolder holder, final FreshItem freshItem) {
        holder.setText(R.id.comment_tv, "评论");
        holder.setVisible(R.id.triangle, true);
        holder.setVisible(R.id.circle_bg, true);

        UserComplete user = freshItem.user;
        List<Comment> comments = freshItem.comments;

        updateLikeState(holder, freshItem);
        List<LikeUser> likeUsers = freshItem.likeUsers;
        // The like text is set before the visibility check. likeNum is passed together with the
        // loaded users.
        holder.setText(R.id.like_list, likeUsers, freshItem.likeNum);

        if (ListUtils.isEmpty(likeUsers)) {
            holder.setVisible(R.id.like_list, false);
            holder.setVisible(R.id.praise_line, false);
        } else {
            holder.setVisible(R.id.praise_line, true);
            holder.setVisible(R.id.like_list, true);
        }

        // user is freshItem.user, which bindItem has already checked is not null.
        if (user.isMedia()) {
            holder.setVisible(R.id.reward_list, false);
            holder.setVisible(R.id.reward_line, false);
        } else {
            updateRewardState(holder, freshItem);
            List<RewardUser> rewardUsers = freshItem.rewardUsers;
            //打赏列表显示问题
            holder.setRewardText(R.id.reward_list, rewardUsers, freshItem.rewardNum);
            if (!ListUtils.isEmpty(rewardUsers)) {
                holder.setVisible(R.id.reward_list, true);
                holder.setVisible(R.id.reward_line, true);
            } else {
                holder.setVisible(R.id.reward_list, false);
                holder.setVisible(R.id.reward_line, false);
            }
        }

        if (ListUtils.isEmpty(comments)) {
            holder.setVisible(R.id.commentList, false);
            holder.setVisible(R.id.comment_line, false);
        } else {
            holder.setVisible(R.id.commentList, true);
            holder.setVisible(R.id.comment_line, true);
        }

        // The bubble and its pointer are hidden only when all three counts are zero, even if some
        // list was loaded.
        if (freshItem.commentNum == 0 && freshItem.likeNum == 0 && freshItem.rewardNum == 0) {
            holder.setVisible(R.id.circle_bg, false);
            holder.setVisible(R.id.triangle, false);
        } else {
            holder.setVisible(R.id.circle_bg, true);
            holder.setVisible(R.id.triangle, true);
        }

        // Sets the comment data together with the tap and long-press handlers. setDatas is called
        // here even when the list is empty or null.
        bindCommentClicks(holder, comments, R.id.commentList, freshItem);
        updateFindAllComment(freshItem, holder);
        holder.setOnClickListener(R.id.find_all_comment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看详情并打开评论列表
                ArticleNavigator.openFreshDetail(context, freshItem.freshId);
            }
        });
    }

    /**
     * Sends one reward for the post. The item's rewarding flag refuses repeat taps until the
     * request ends. Both callbacks clear the flag, so a request that never calls back keeps later
     * taps refused.
     */
    private void rewardFresh(final ViewHolder holder, final FreshItem freshItem) {
        if (freshItem == null) {
            return;
        }
        if (freshItem.isRewarding()) {
            Toast.makeText(context, UIUtils.getString(R.string.reward_frequent), Toast.LENGTH_SHORT).show();
            return;
        }

        freshItem.setRewarding(true);
        // Reloaded here so that addRewardUser puts the current account at the head of the reward
        // list.
        userInfo = SystemManager.getInstance().getLoginUserInfo();

        UserApi userService = RequestManager.getInstance().create(UserApi.class);

        HashMap<String, String> params = new HashMap<>(1);
        // The request body holds the post id and the reward type FRESH.
        params.put("id", freshItem.freshId);
        params.put("rewardType", "FRESH");
        RequestManager.getInstance().makeRequest(userService.reward(params), new AmpResponseCallback<Object>() {
            @Override
            public void onNextDo(Object o) {
                // On success, the author's formatted name goes into the success toast. A missing
                // author passes null to formatName instead.
                if (freshItem.user != null) {
                    alertSuccess(KeyboardUtils.formatName(freshItem.user.getAliasThenName()));
                } else {
                    alertSuccess(KeyboardUtils.formatName(null));
                }

                // Local state follows the success: the flag is cleared, isReward is set, the count
                // goes up by one and the button is repainted. Non-pinned rows also get the current
                // user added to the reward list.
                freshItem.setRewarding(false);
                freshItem.isReward = true;
                freshItem.rewardNum++;
                updateRewardState(holder, freshItem);

                //打赏列表显示新增用户
                if (!freshItem.isFreshTop()) {
                    addRewardUser(holder, freshItem, R.id.reward_list);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // One server error, matched by its exact message text, gets its own not-exist
                // toast, shown only when some Activity is on top. Every other error shows the
                // API's message.
                if (ex != null && "2202,fresh_not_exist".equals(ex.getMessage())) {
                    Activity activity = ActivityStack.getTopActivity();

                    if (activity != null) {
                        ToastUtils.showError("新鲜事不存在");
                    }
                } else {
                    alertWarn(getApiErrorMsg(ex));
                }
                freshItem.setRewarding(false);
            }
        });
    }


    /**
     * The link shows only for more than five comments. For example, commentNum 6 shows "查看全部评论
     * (6)", while 5 hides it. The text is set in either case.
     */
    private void updateFindAllComment(FreshItem freshItem, ViewHolder holder) {
        if (freshItem.commentNum > 5) {
            holder.setVisible(R.id.find_all_comment, true);
        } else {
            holder.setVisible(R.id.find_all_comment, false);
        }

        holder.setText(R.id.find_all_comment, "查看全部评论 (" + freshItem.commentNum + ")");
    }


    /**
     * Used by the daily-question layout. It gives the list its data and a long press that shows
     * the formatted comment in a popup with no delete option.
     */
    protected void bindCommentList(final ViewHolder holder, final List<Comment> comments, final int viewId, final FreshItem freshItem) {
        CommentListView commentView = holder.getView(viewId);
        commentView.setDatas(comments, freshItem.isAskedToday(), talkUserId);
        commentView.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position, View view, CommentListView commentView) {
                // The position is looked up in freshItem.comments, not in the list passed in. For
                // the daily layout that list is a head of the same list, so the indexes match.
                List<Comment> comments = freshItem.comments;
                if (!ListUtils.isEmpty(comments)) {
                    Comment comment = comments.get(position);

                    if (comment != null) {
                        // 将comment中的表情等信息format出来
                        SpannableStringBuilder ssb = new SpannableStringBuilder();
                        // Emoji and similar markup are formatted first. An image comment also gets
                        // the [图片] marker, because the popup shows text only.
                        ssb.append(CommentTextFormatter.format(comment.getContent()));
                        if (!TextUtils.isEmpty(comment.imgUrl)) {
                            ssb.append("[图片]");
                        }

                        //展示PopupWindow显示comment内容
                        CommentPopupHelper.show(context, view, 1, commentView, ssb.toString(), null);
                    }
                }
            }
        });
    }

    /**
     * Used by the normal layout. A tap either shows the image viewer for the reader's own comment
     * or offers a reply. A long press shows the copy popup, with delete added for users who may
     * remove the comment.
     */
    protected void bindCommentClicks(final ViewHolder holder, final List<Comment> comments, final int viewId, final FreshItem freshItem) {
        CommentListView commentView = holder.getView(viewId);
        commentView.setDatas(comments, freshItem.isAskedToday(), talkUserId);
        commentView.setOnItemClickListener(new CommentListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (LoginV6Helper.checkAuthOnTopActivity()) {
                    return;
                }

                List<Comment> comments = freshItem.comments;
                if (ListUtils.isEmpty(comments)) {
                    return;
                }

                UserComplete user = freshItem.user;
                Comment comment = comments.get(position);
                UserSimple commenter = comment == null ? null : comment.commenter;

                // Taps are ignored when the comment, its commenter or the post author is missing.
                if (comment == null || commenter == null || user == null) {
                    return;
                }

                userInfo = SystemManager.getInstance().getLoginUserInfo();
                String commentUserId = userInfo != null ? userInfo.id : "";
                // Own comments, or a media author's comment on their own post, get no reply. With
                // no image the tap does nothing; with an image it offers the large-image view. By
                // operator precedence this reads A || (B && C).
                if (TextUtils.equals(commentUserId, commenter.id) || user.isMedia() && TextUtils.equals(commenter.getId(), user.getId())) {
                    if (TextUtils.isEmpty(comment.imgUrl)) {
                        return;
                    }
                    showDelDialog(comment);
                } else {
                    // Comments by anyone else go to reply handling, which always targets the main
                    // comment list id.
                    showCommentActions(holder, comment, freshItem, R.id.commentList);
                }
            }
        });

        commentView.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position, View view, CommentListView commentView) {
                if (LoginV6Helper.checkAuthOnTopActivity()) {
                    return;
                }

                List<Comment> comments = freshItem.comments;
                if (ListUtils.isEmpty(comments)) {
                    return;
                }


                // The comment is taken from the item's current list at the tapped position.
                final Comment comment = comments.get(position);
                if (comment == null) {
                    return;
                }

                // 将comment中的表情等信息format出来
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(CommentTextFormatter.format(comment.getContent()));
                if (!TextUtils.isEmpty(comment.imgUrl)) {
                    ssb.append("[图片]");
                }

                String userId = "";
                userInfo = SystemManager.getInstance().getLoginUserInfo();
                if (userInfo != null) {
                    userId = userInfo.id;
                }

                UserComplete user = freshItem.user;
                if (user == null) {
                    return;
                }

                // Delete is offered when the reader manages the media author, wrote the post, or
                // wrote the comment. Everyone else gets the copy popup without delete.
                if (SystemManager.getInstance().isMediaManager(user.getId()) || TextUtils.equals(userId, user.getId()) || TextUtils.equals(userId, comment.commenter.getId())) {
                    //展示PopupWindow显示comment内容
                    CommentPopupHelper.show(context, view, 1, commentView, ssb.toString(), new OnPopDelCommentListener() {
                        @Override
                        public void onDel() {
                            showDeleteConfirm(holder, comment, freshItem, viewId);
                        }
                    });
                } else {
                    CommentPopupHelper.show(context, view, 1, commentView, ssb.toString(), null);
                }
            }
        });
    }

    /**
     * Asks before deleting. Confirm dismisses the dialog first and then starts deleteComment. A
     * null dialog from the factory ends the call, and the dialog is not shown while the activity
     * is finishing.
     */
    private void showDeleteConfirm(final ViewHolder holder, final Comment comment, final FreshItem freshItem, final int viewId) {
        final Dialog dialog = DialogUtils.createFullscreenDialog(context, R.layout.layout_confirm_dialog);
        if (dialog == null) return;
        TextView tvMessage = dialog.findViewById(R.id.confirm_message);
        tvMessage.getPaint().setFakeBoldText(true);
        TextView tvCancel = dialog.findViewById(R.id.confirm_cancel);
        TextView tvGo = dialog.findViewById(R.id.confirm_go);
        tvGo.getPaint().setFakeBoldText(true);

        tvCancel.setText(UIUtils.getString(R.string.maker_cancel));
        tvGo.setText(UIUtils.getString(R.string.maker_sure));
        tvMessage.setText(UIUtils.getString(R.string.classmate_del_this_comment));

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteComment(holder, comment, freshItem, viewId);
            }
        });
        if (context.isFinishing()) return;
        dialog.show();
    }

    protected void showDelDialog(final Comment comment) {
        // The sheet is built on the foreground Activity from BaseActivity, while the photo viewer
        // is started from context.
        ActionSheetDialog alertDialog = new ActionSheetDialog(BaseActivity.getForegroundActivity()).builder();
        alertDialog.addSheetItem("查看大图", null,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        List<String> datas = new ArrayList<>();
                        datas.add(comment.imgUrl);
                        PhotoActivity.openPhotoAlbum(context, datas, null, 0);
                    }
                });
        alertDialog.show();
    }

    /**
     * Comments without an image go straight to the reply dialog. With an image, a sheet offers
     * either a reply or the large image.
     */
    protected void showCommentActions(final ViewHolder holder, final Comment comment, final FreshItem freshItem, final int viewId) {
        if (TextUtils.isEmpty(comment.imgUrl)) {
            openReplyDialog(holder, freshItem, comment, viewId);
        } else {
            ActionSheetDialog alertDialog = new ActionSheetDialog(BaseActivity.getForegroundActivity()).builder();
            alertDialog.addSheetItem(
                    "回复",
                    null, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            openReplyDialog(holder, freshItem, comment, viewId);
                        }
                    });
            alertDialog.addSheetItem("查看大图", null,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            List<String> datas = new ArrayList<>();
                            datas.add(comment.imgUrl);
                            PhotoActivity.openPhotoAlbum(context, datas, null, 0);
                        }
                    });

            alertDialog.show();
        }
    }

    /**
     * Starts a like or unlike. The verb is UNDO when the item is already liked and DO otherwise.
     * The liking flag refuses further taps until showLikeState clears it.
     */
    protected void doLike(ViewHolder holder, FreshItem freshItem) {
        if (freshItem == null) {
            return;
        }
        if (freshItem.isLiking()) {
            Toast.makeText(context, UIUtils.getString(R.string.reward_frequent), Toast.LENGTH_SHORT).show();
            return;
        }

        freshItem.setLiking(true);

        String likeName = freshItem.isLike ? "UNDO" : "DO";
        // Reloaded so the add and remove helpers later match and insert the current account.
        userInfo = SystemManager.getInstance().getLoginUserInfo();

        likePresenter.doLike(likeName, holder, freshItem, freshItem.freshId);
    }

    @Override
    public void showLikeState(boolean isSuccess, PublishResult result, ViewHolder holder, Object object) {
        FreshItem freshItem = null;
        if (object instanceof FreshItem) {
            freshItem = (FreshItem) object;
        }

        if (freshItem == null) return;
        freshItem.setLiking(false);

        if (isSuccess) {
            if (isSuccess) {
                // On success isLike flips, and its new value decides below which way the count and
                // the list move.
                freshItem.isLike = !freshItem.isLike ? true : false;
            } else {
                freshItem.isLike = freshItem.isLike ? true : false;
            }

            //返回有积分
            if (result != null && result.getScore() != 0) {
                GoldToastHelper.showGoldToast(context, result.getScore(), UIUtils.getString(R.string.do_like_gold));
            }

            // Example: with likeNum 4 and not liked before, success sets isLike to true, likeNum
            // becomes 5 and, on a non-pinned row, the current user is put first in the like list.
            if (freshItem.isLike()) {
                freshItem.likeNum++;

                if (!freshItem.isFreshTop()) {
                    addLikeUser(holder, freshItem, R.id.like_list);
                }
            } else {
                freshItem.likeNum--;

                if (!freshItem.isFreshTop()) {
                    removeLikeUser(holder, freshItem, R.id.like_list);
                }
            }

            updateLikeState(holder, freshItem);
        }
    }

    @Override
    public void toast(String text) {
        // Text messages from the presenter are shown as short system toasts on context.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toast(int resId) {

    }

    @Override
    public void alertSuccess(String text) {
        // Success messages go to the app's success toast.
        ToastUtils.showSuccess(text);
    }

    @Override
    public void alertSuccess(int stringId) {

    }

    @Override
    public void alertWarn(String text) {
        ToastUtils.showError(text);
    }

    /**
     * The string id is resolved against the Activity before showing the error toast.
     */
    @Override
    public void alertWarn(int stringId) {
        ToastUtils.showError(context.getString(stringId));
    }

    /**
     * A liked item paints its icon and label in the accent colour, otherwise in grey. Pinned posts
     * show the count in both states; other posts show a word.
     */
    protected void updateLikeState(ViewHolder holder, FreshItem freshItem) {
        ImageView likeIcon = holder.getView(R.id.praise_iv);
        TextView likeText = holder.getView(R.id.praise_tv);
        if (freshItem.isLike()) {
            likeIcon.setColorFilter(Color.parseColor("#52C7CA"));
            likeText.setTextColor(Color.parseColor("#52C7CA"));
            //新鲜事评论置顶与帖子不同，不显示 已赞
            if (freshItem.isFreshTop()) {
                likeText.setText("" + freshItem.likeNum);
            } else
                likeText.setText("已赞");

        } else {
            likeIcon.setColorFilter(Color.parseColor("#cccccc"));
            likeText.setTextColor(Color.parseColor("#cccccc"));

            if (freshItem.isFreshTop()) {
                likeText.setText("" + freshItem.likeNum);
            } else
                likeText.setText("赞");

        }
    }

    /**
     * Same scheme as updateLikeState, driven by isReward and rewardNum.
     */
    protected void updateRewardState(ViewHolder holder, FreshItem freshItem) {
        ImageView rewardIcon = holder.getView(R.id.reward_iv);
        TextView rewardText = holder.getView(R.id.reward_tv);
        if (freshItem.isReward) {
            rewardIcon.setColorFilter(Color.parseColor("#52C7CA"));
            rewardText.setTextColor(Color.parseColor("#52C7CA"));

            if (freshItem.isFreshTop()) {
                rewardText.setText("" + freshItem.rewardNum);
            } else
                rewardText.setText("已赏");

        } else {
            rewardIcon.setColorFilter(Color.parseColor("#cccccc"));
            rewardText.setTextColor(Color.parseColor("#cccccc"));

            if (freshItem.isFreshTop()) {
                rewardText.setText("" + freshItem.rewardNum);
            } else
                rewardText.setText("今币打赏");
        }
    }

    /**
     * Builds a reward entry from the current login user and puts it first. An empty or null list
     * is replaced by a new one stored back on the item, so later binds see the added user. Needs
     * userInfo to be non-null.
     */
    protected void addRewardUser(ViewHolder holder, FreshItem freshItem, int viewId) {
        RewardUser rewardUser = new RewardUser();
        rewardUser.setId(userInfo.id);
        rewardUser.setName(userInfo.name);
        rewardUser.setImg(userInfo.img);
        rewardUser.setBackgroundImg(userInfo.backgroundImg);
        rewardUser.setGender(userInfo.gender);
        rewardUser.setUserRole(userInfo.userRole);

        List<RewardUser> rewardUsers = freshItem.rewardUsers;
        RewardListView rewardListView = holder.getView(viewId);
        if (ListUtils.isEmpty(rewardUsers)) {
            rewardUsers = new ArrayList<>();
        }

        rewardUsers.add(0, rewardUser);
        freshItem.rewardUsers = rewardUsers;
        // rewardNum is passed with the list; the caller has already raised it for this reward.
        rewardListView.setDatas(rewardUsers, freshItem.rewardNum);
        if (!ListUtils.isEmpty(rewardUsers)) {
            rewardListView.setVisibility(View.VISIBLE);
            holder.setVisible(R.id.circle_bg, true);
            holder.setVisible(R.id.triangle, true);
            holder.setVisible(R.id.reward_line, true);
        }
    }

    /**
     * Like counterpart of addRewardUser. It prepends the current user and stores the list on the
     * item. Needs userInfo to be non-null, and likeNum must already be raised.
     */
    protected void addLikeUser(ViewHolder holder, FreshItem freshItem, int viewId) {
        LikeUser likeUser = new LikeUser();
        likeUser.id = userInfo.id;
        likeUser.name = userInfo.name;
        likeUser.img = userInfo.img;
        likeUser.backgroundImg = userInfo.backgroundImg;
        likeUser.gender = userInfo.gender;
        likeUser.userRole = userInfo.userRole;

        List<LikeUser> likeUsers = freshItem.likeUsers;
        PraiseListView praiseListView = holder.getView(viewId);
        if (ListUtils.isEmpty(likeUsers)) {
            likeUsers = new ArrayList<>();
        }
        likeUsers.add(0, likeUser);
        freshItem.likeUsers = likeUsers;
        praiseListView.setDatas(likeUsers, freshItem.likeNum);
        if (!ListUtils.isEmpty(likeUsers)) {
            praiseListView.setVisibility(View.VISIBLE);
            holder.setVisible(R.id.circle_bg, true);
            holder.setVisible(R.id.triangle, true);
            holder.setVisible(R.id.praise_line, true);
        }
    }

    /**
     * Removes the first entry whose id equals the current user's id, and the loop stops right
     * after that removal. When the list is already empty the view is just hidden. When the removal
     * empties the list, the like row is hidden, and the bubble too when there are no comments or
     * rewards.
     */
    protected void removeLikeUser(ViewHolder holder, FreshItem freshItem, int viewId) {
        List<LikeUser> likeUsers = freshItem.likeUsers;
        PraiseListView praiseListView = holder.getView(viewId);
        if (!ListUtils.isEmpty(likeUsers)) {
            for (LikeUser likeUser : likeUsers) {
                if (userInfo.id.equals(likeUser.id)) {
                    likeUsers.remove(likeUser);
                    break;
                }
            }
        } else {
            praiseListView.setVisibility(View.GONE);
            return;
        }

        praiseListView.setDatas(likeUsers, freshItem.likeNum);

        if (ListUtils.isEmpty(likeUsers)) {
            holder.setVisible(R.id.praise_line, false);
            holder.setVisible(R.id.like_list, false);
            if (freshItem.commentNum == 0 && freshItem.rewardNum == 0) {
                holder.setVisible(R.id.triangle, false);
                holder.setVisible(R.id.circle_bg, false);
            }
        }
    }


    /**
     * Opens the comment editor for the post. The result callback is registered through a static
     * setter on CommentDialogActivity before the activity starts.
     */
    protected void openCommentDialog(final ViewHolder holder, final FreshItem freshItem) {
        Intent intent = new Intent(context, CommentDialogActivity.class);
        intent.putExtra("isCommentReply", false);
        intent.putExtra("fresh_id", freshItem.freshId);
        //媒体id 肯定存在，但不是管理员无需显示
        UserComplete user = freshItem.user;
        // media_id is added only when the author is a media account that the current user manages.
        if (user.isMedia() && SystemManager.getInstance().isMediaManager(user.getId())) {
            intent.putExtra("media_id", user.getId());
        }
        intent.putExtra("hint", "发评论");
        FreshResource reference = freshItem.reference;
        // The host type is information for CONSULT references and fresh for all others.
        if (reference != null && "CONSULT".equals(reference.resourceType)) {
            intent.putExtra("hostType", "information");
        } else {
            //默认为新鲜事
            intent.putExtra("hostType", "fresh");
        }

        CommentDialogActivity.setOnActivityResult(new CommentDialogActivity.OnActivityResult() {
            @Override
            public void setCommentBackResult(String freshId, String text, String imgUrl) {
                // On return the count goes up by one at once. Pinned rows just show the new count;
                // other rows reload the list from the server.
                freshItem.commentNum += 1;
                //评论置顶 和默认item 更新不同
                if (freshItem.isFreshTop()) {
                    holder.setText(R.id.comment_tv, freshItem.commentNum + "");
                } else {
                    refreshCommentList(holder, freshItem, R.id.commentList);
                }

            }
        });
        context.startActivity(intent);
    }

    /**
     * Reply form of openCommentDialog. fresh_id carries the comment id, and the hint names the
     * commenter. The viewId is accepted, but the reload uses the main comment list id.
     */
    protected void openReplyDialog(final ViewHolder holder, final FreshItem freshItem, final Comment comment, final int viewId) {
        Intent intent = new Intent(context, CommentDialogActivity.class);
        intent.putExtra("isCommentReply", true);
        intent.putExtra("fresh_id", comment.id);
        UserComplete user = freshItem.user;
        if (user.isMedia() && SystemManager.getInstance().isMediaManager(user.getId())) {
            intent.putExtra("media_id", user.getId());
        }
        intent.putExtra("hint", "回复" + comment.commenter.getDisplayName() + ": ");
        FreshResource reference = freshItem.reference;
        if (reference != null && "CONSULT".equals(reference.resourceType)) {
            intent.putExtra("hostType", "information");
        } else {
            intent.putExtra("hostType", "fresh");
        }
        CommentDialogActivity.setOnActivityResult(new CommentDialogActivity.OnActivityResult() {
            @Override
            public void setCommentBackResult(String freshId, String text, String imgUrl) {
                freshItem.commentNum += 1;
                if (freshItem.isFreshTop()) {
                    holder.setText(R.id.comment_tv, freshItem.commentNum + "");
                } else {
                    refreshCommentList(holder, freshItem, R.id.commentList);
                }
            }
        });
        context.startActivity(intent);
    }

    /**
     * Deletes on a background thread. The server reply counts as success only when it is non-empty
     * and contains the comment id. Nothing is shown on failure. On success the count drops by one
     * and the row updates on the main thread.
     */
    protected void deleteComment(final ViewHolder holder, final Comment comment, final FreshItem freshItem, final int viewId) {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                String result = bizProtocol.deleteComment(comment.id);
                if (!TextUtils.isEmpty(result) && result.contains(comment.id)) {
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                    freshItem.commentNum -= 1;
                    if (freshItem.isFreshTop()) {
                        holder.setText(R.id.comment_tv, freshItem.commentNum + "");
                    } else {
                        refreshCommentList(holder, freshItem, R.id.commentList);
                    }
                        }
                    });
                }
            }
        });
    }

    /**
     * Reloads the comments on a background thread and applies them on the main thread. A non-empty
     * list replaces the item's list and shows the comment block with its bubble.
     */
    protected void refreshCommentList(final ViewHolder holder, final FreshItem freshItem, final int viewId) {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                final List<Comment> commentList = bizProtocol.getCommentListNew(freshItem.freshId);
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CommentListView commentListView = holder.getView(viewId);
                        if (!ListUtils.isEmpty(commentList)) {
                            freshItem.comments = commentList;
                            commentListView.setDatas(commentList, freshItem.isAskedToday(), talkUserId);
                            commentListView.setVisibility(View.VISIBLE);
                            holder.setVisible(R.id.comment_line, true);
                            holder.setVisible(R.id.triangle, true);
                            holder.setVisible(R.id.comment_line, true);
                            holder.setVisible(R.id.circle_bg, true);
                        } else {
                            // An empty or null reply clears the comments and sets commentNum to 0.
                            // The pointer is hidden only when there are also no likes or rewards.
                            freshItem.comments = null;
                            freshItem.commentNum = 0;
                            commentListView.setDatas(commentList, freshItem.isAskedToday(), talkUserId);
                            commentListView.setVisibility(View.GONE);
                            holder.setVisible(R.id.comment_line, false);

                            if (freshItem.likeNum == 0 && freshItem.rewardNum == 0) {
                                holder.setVisible(R.id.triangle, false);
                            }
                        }

                        // Link text and visibility follow commentNum: the value kept from before,
                        // or 0 when the list came back empty.
                        updateFindAllComment(freshItem, holder);
                    }
                });
            }
        });
    }

    /**
     * Read at bind time by bindItem and the comment lists, so a change shows only on the next
     * bind.
     */
    public void setTalkUserId(String talkUserId) {
        this.talkUserId = talkUserId;
    }

}
