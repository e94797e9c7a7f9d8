package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.belnevia.wisedu.campus.activity.BrowsePageActivity;
import com.belnevia.wisedu.plus.ui.common.ContainerActivity;
import com.belnevia.wisedu.user.classmate.topic.detail.TopicDetailFragment;
import com.belnevia.wisedu.user.classmate.topic.follow.TopicFragment;

/**
 * 链接分发：网页链接在应用内浏览器打开，其他协议交给系统
 */
public class H5LinkHandler {

    public static void openLink(Context context, String url) {
        openLinkWithTitle(context, url, "");
    }

    public static void openLinkWithTitle(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            BrowsePageActivity.open(title, url);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a Context that is not an Activity, such as the application context,
            // start the intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity returns null when no installed app handles the scheme; the link is
            // then dropped quietly, and startActivity never throws ActivityNotFoundException here.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * 话题列表；isSelect 时为发布时选择话题（talkId 为已选的话题 id），isListen 随选中的话题带回
     */
    public static void openMoreTopics(Context context, String talkId, boolean isSelect, boolean isListen) {
        // The topic list opens inside ContainerActivity, with TopicFragment as the fragment class
        // and the three values as intent extras.
        Intent intent = ContainerActivity.getIntent(context, TopicFragment.class);
        intent.putExtra(TopicFragment.TALK_ID, talkId);
        intent.putExtra(TopicFragment.IS_SELECT, isSelect);
        intent.putExtra(TopicFragment.IS_LISTEN, isListen);
        context.startActivity(intent);
    }

    /**
     * 用户的 H5 主页，type 为打开它的页面类别
     */
    public static void openUserPage(Context context, String userId, int type) {
        // api_base_url is joined to the path with no separator, so it must end in "/". userId and
        // type are not URL-encoded: userId "42" with type 1 gives base +
        // "h5/user/home?userId=42&type=1".
        BrowsePageActivity.open("个人主页", context.getString(com.belnevia.wisedu.R.string.api_base_url)
                + "h5/user/home?userId=" + userId + "&type=" + type);
    }

    /**
     * 话题详情
     */
    public static void openTopicDetail(Context context, String topicId) {
        Intent intent = ContainerActivity.getIntent(context, TopicDetailFragment.class);
        intent.putExtra(TopicDetailFragment.TOPIC_ID, topicId);
        context.startActivity(intent);
    }

    /**
     * 带来源的链接：网页链接在应用内浏览器打开并记下来源（source），其他同 openLinkWithTitle
     */
    public static void openLink(Context context, String url, String title, String source) {
        // Only web links pass source on. An empty url falls through to openLinkWithTitle, which
        // returns without opening anything.
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            BrowsePageActivity.open(title, url, source);
        } else {
            openLinkWithTitle(context, url, title);
        }
    }

    /**
     * 智能助手页
     */
    public static void openRobot(Context context) {
        BrowsePageActivity.open("智能助手", context.getString(com.belnevia.wisedu.R.string.api_base_url) + "h5/robot");
    }

    /**
     * 首页全国推荐的“查看更多”：全国推荐资讯列表页
     */
    public static void handle(Context context) {
        BrowsePageActivity.open("推荐", context.getString(com.belnevia.wisedu.R.string.api_base_url) + "h5/consult/recommend");
    }

    /**
     * 服务的意见反馈页（type 为反馈类别）
     */
    public static void openFeedBack(Context context, String type, String appId, String appName, String version) {
        // appendQueryParameter percent-encodes each value, so app names with spaces or Chinese
        // text reach the page intact.
        String url = Uri.parse(context.getString(com.belnevia.wisedu.R.string.api_base_url) + "h5/feedback").buildUpon()
                .appendQueryParameter("type", type)
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("appName", appName)
                .appendQueryParameter("version", version)
                .build().toString();
        // This starts BrowsePageActivity directly instead of calling open, so it can also set the
        // display extras: title bar shown, no bar colour, and not full-screen.
        context.startActivity(new Intent(context, BrowsePageActivity.class).putExtra("title", "意见反馈").putExtra("url", url)
                .putExtra("isHideTitle", false).putExtra("navBarBgColor", "").putExtra("isFullWebView", false));
    }

    /**
     * mamp://kuolie?url=... ：打开其中的 url
     */
    public static void openKuolie(Context context, String url) {
        openLinkWithTitle(context, Uri.parse(url).getQueryParameter("url"), "");
    }

    /**
     * mamp://youzan?url=... ：在应用内浏览器打开有赞页面
     */
    public static void openYouzan(Context context, String url, String title, String source) {
        // This goes through the four-argument openLink, so title and source reach the in-app
        // browser when the inner url is a web link.
        openLink(context, Uri.parse(url).getQueryParameter("url"), title, source);
    }
}
