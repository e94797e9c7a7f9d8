package unnamed;

import android.content.Context;
import android.content.Intent;

import com.module.basis.util.sp.SPCacheUtil;
import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.BrowsePageActivity;
import com.belnevia.wisedu.plus.model.UserComplete;
import com.belnevia.wisedu.plus.ui.common.ContainerActivity;
import com.belnevia.wisedu.plus.ui.teacher.homepage.HomePageMediaFragment;
import com.belnevia.wisedu.user.activity.FreshDetailActivity;
import com.belnevia.wisedu.user.activity.PublishFreshActivity;

/**
 * Opens the circle's pages: a post with its comments (the app's own screen), a user's home, the
 * red list and the publish page; and the home feed's articles. The home, red-list and article
 * pages are H5 pages of the app's server shown in the in-app browser.
 */
public class ArticleNavigator {

    /**
     * A home-feed article's page.
     */
    public static void openArticle(Context context, String freshId) {
        BrowsePageActivity.open("资讯", h5("h5/consult/article?freshId=" + freshId));
    }

    public static void open(Context context, String freshId) {
        openArticle(context, freshId);
    }

    public static void openFreshDetail(Context context, String freshId) {
        openFreshComment(context, freshId, null, false);
    }

    /**
     * The post with its comments; talkUserId marks the topic creator there, isExpand shows the
     * comments as the imprint's (FreshCommentItemDelegate).
     */
    public static void openFreshComment(Context context, String freshId, String talkUserId, boolean isExpand) {
        Intent intent = new Intent(context, FreshDetailActivity.class);
        intent.putExtra(FreshDetailActivity.EXTRA_FRESH_ID, freshId);
        intent.putExtra(FreshDetailActivity.EXTRA_TALK_USER_ID, talkUserId);
        intent.putExtra(FreshDetailActivity.EXTRA_EXPAND, isExpand);
        context.startActivity(intent);
    }

    /**
     * Media and teacher accounts have the app's own home page (HomePageMediaFragment).
     */
    public static void openUserHome(final Context context, String userId, String userRole) {
        if ("MEDIA".equals(userRole) || "TEACHER".equals(userRole)) {
            RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.getUserComplete(userId),
                    new AmpResponseCallback<UserComplete>() {
                        @Override
                        public void onNextDo(UserComplete user) {
                            context.startActivity(ContainerActivity.getIntent(context, HomePageMediaFragment.class)
                                    .putExtra(HomePageMediaFragment.USER_COMPLETE, user));
                        }
                    });
            return;
        }
        BrowsePageActivity.open("个人主页", h5("h5/user/home?userId=" + userId + "&userRole=" + userRole));
    }

    /**
     * isYesterday "YES" opens yesterday's list, "NO" today's.
     */
    public static void openRedList(Context context, String isYesterday) {
        BrowsePageActivity.open("红人榜", h5("h5/circle/red-list?yesterday=" + isYesterday
                + "&tenantId=" + SPCacheUtil.getString("tenant_id", "")));
    }

    /**
     * talkId / talkName: the topic the post goes into ("" for none).
     */
    public static void openPublishFresh(Context context, String talkId, String talkName) {
        Intent intent = new Intent(context, PublishFreshActivity.class);
        intent.putExtra(PublishFreshActivity.EXTRA_TALK_ID, talkId);
        intent.putExtra(PublishFreshActivity.EXTRA_TALK_NAME, talkName);
        context.startActivity(intent);
    }

    /**
     * A consult topic's page with its articles; posterId picks the topic's banner.
     */
    public static void openTopic(Context context, String topicId, String posterId) {
        BrowsePageActivity.open("话题", h5("h5/consult/topic?topicId=" + topicId + "&posterId=" + posterId));
    }

    private static String h5(String path) {
        return UIUtils.getString(R.string.api_base_url) + path;
    }
}
