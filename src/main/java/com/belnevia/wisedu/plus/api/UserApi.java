package com.belnevia.wisedu.plus.api;

import com.belnevia.wisedu.campus.mvp.model.bean.AdItem;
import com.belnevia.wisedu.campus.mvp.model.bean.AppGroupByCategory;
import com.belnevia.wisedu.campus.mvp.model.bean.AppService;
import com.belnevia.wisedu.campus.mvp.model.bean.Comment;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.campus.mvp.model.bean.HomeDisplayItemInfo;
import com.belnevia.wisedu.campus.mvp.model.bean.Poster;
import com.belnevia.wisedu.campus.mvp.model.bean.TenantInfo;
import com.belnevia.wisedu.campus.mvp.model.bean.TenantSimple;
import com.belnevia.wisedu.plus.model.OssAppConfig;
import com.belnevia.wisedu.plus.model.ChannelBean;
import com.belnevia.wisedu.plus.model.SchoolNews;
import com.belnevia.wisedu.plus.model.TabBean;
import com.belnevia.wisedu.plus.model.ThemeBean;
import com.belnevia.wisedu.plus.model.UserComplete;
import com.belnevia.wisedu.user.bean.YibaYmms;
import com.belnevia.wisedu.plus.model.HomeApp;
import com.belnevia.wisedu.plus.model.Wrapper;
import com.belnevia.wisedu.plus.model.WrapperWelfare;
import com.belnevia.wisedu.user.bean.CardBean;
import com.belnevia.wisedu.user.bean.ClassmateCircleBean;
import com.belnevia.wisedu.user.bean.ContributionBean;
import com.belnevia.wisedu.user.bean.FreshCollectVo;
import com.belnevia.wisedu.user.bean.PublishResult;
import com.belnevia.wisedu.user.bean.ReplyMsgBean;
import com.belnevia.wisedu.user.bean.ReplyNotice;
import com.belnevia.wisedu.user.bean.TalkBean;
import com.belnevia.wisedu.user.bean.UserHotListVo;
import com.belnevia.wisedu.user.bean.TopicBean;
import com.belnevia.wisedu.user.bean.WelfareAgencyBean;
import com.module.basis.comm.publicclazz.LoginUserInfo;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 用户、租户与应用启动相关接口（ApiHolder.mBaseUserApi）
 */
public interface UserApi {

    /** 租户信息，tenantIds 为逗号分隔的租户 ID */
    @GET("v1/tenant/info")
    Observable<Wrapper<List<TenantInfo>>> getTenantInfo(@Query("tenantIds") String tenantIds);

    /** 当前登录用户的信息（按请求头 sessionToken） */
    @GET("v1/user/login-info")
    Observable<Wrapper<LoginUserInfo>> getLoginUserInfo();

    /** 可选择的学校列表 */
    @GET("v1/tenant/list")
    Observable<Wrapper<List<TenantSimple>>> getGuestTenantList();

    /** 启动页广告，没有可显示的广告时 data 为 null */
    @GET("v1/app/start-page-ad")
    Observable<Wrapper<AdItem>> getStartPageAd();

    /** 应用的远程配置 */
    @GET("v1/app/config")
    Observable<Wrapper<OssAppConfig>> getAppConfig();

    /** 与应用版本对应的 H5 资源包（zip 原始字节） */
    @Streaming
    @GET("v1/app/js-bundle")
    Call<ResponseBody> downloadJsBundle(@Query("version") String version);

    /** 首页卡片（mamp:// 链接与插入位置） */
    @GET("v1/feed/cards")
    Observable<Wrapper<List<CardBean>>> getCardList();

    /** 首页轮播，parentId 为轮播位置（如 HOME） */
    @GET("v1/feed/posters")
    Observable<Wrapper<List<Poster>>> getPosterList(@Query("parentId") String parentId);

    /** 服务页及话题的轮播，parentId 为轮播位置 */
    @GET("v1/service/banners")
    Observable<Wrapper<List<Poster>>> getServiceBanner(@Query("parentId") String parentId);

    /** 首页应用宫格 */
    @GET("v1/feed/home-apps")
    Observable<Wrapper<List<HomeApp>>> getHomeAppList();

    /** 首页右上角菜单项 */
    @GET("v1/feed/display-items")
    Observable<Wrapper<List<HomeDisplayItemInfo>>> getFeatureAppItem();

    /** 资讯话题及其最新 pageSize 篇文章（lastId 为已加载的最后一篇，0 为从头） */
    @GET("v1/feed/topic")
    Observable<Wrapper<TopicBean>> getTopicBean(@Query("topicId") String topicId, @Query("pageSize") int pageSize,
                                                @Query("lastId") int lastId);

    /** 全国推荐文章，新的在前：timeValue 早于 cursor（0 为最新）、晚于 since（0 为不限），每页 pageSize 篇 */
    @GET("v1/feed/recommend/cpdaily")
    Observable<Wrapper<List<FreshItem>>> getCpdailyRecommendList(@Query("cursor") long cursor, @Query("since") long since,
                                                                 @Query("pageSize") int pageSize);

    /** 本校推荐文章（按请求头 tenantId），参数同 getCpdailyRecommendList */
    @GET("v1/feed/recommend/tenant")
    Observable<Wrapper<List<FreshItem>>> getTenantRecommendList(@Query("cursor") long cursor, @Query("since") long since,
                                                                @Query("pageSize") int pageSize);

    /** 商城商品列表，url 为完整地址（商城服务器的外层格式） */
    @GET
    Observable<WrapperWelfare<List<WelfareAgencyBean>>> getProductList(@Url String url);

    /** 服务页“添加服务”打开的地址，没有时为空 */
    @GET("v1/service/display")
    Observable<Wrapper<String>> getServiceDisplay();

    /** 我收藏的服务，按保存的顺序 */
    @GET("v1/service/favourites")
    Observable<Wrapper<List<AppService>>> getFavouriteAppServiceList();

    /** 按分类的服务；todayCampus 为 true 时是全国版的分类 */
    @GET("v1/service/categories")
    Observable<Wrapper<List<AppGroupByCategory>>> getAppGroupByCategoryList(@Query("todayCampus") boolean todayCampus);

    /** 推荐的服务 */
    @GET("v1/service/recommend")
    Observable<Wrapper<List<AppService>>> getRecommendAppServiceList();

    /** 游客可用的服务（按请求头 tenantId） */
    @GET("v1/service/guest")
    Observable<Wrapper<List<AppService>>> getGuestAppServiceList();

    /** 收藏服务，加在最后 */
    @FormUrlEncoded
    @POST("v1/service/favourites/add")
    Observable<Wrapper<Object>> favoriteAppService(@Field("appId") String appId);

    /** 取消收藏服务 */
    @FormUrlEncoded
    @POST("v1/service/favourites/remove")
    Observable<Wrapper<Object>> cancelFavoriteAppService(@Field("appId") String appId);

    /** 首页今日课程：当天的课（当天没有课时为明天的课），课表尚未导入时为一个 crowl_section 条目 */
    @GET("v1/course/today")
    Observable<Wrapper<List<com.belnevia.wisedu.campus.mvp.model.bean.Class>>> getTodayCourseList();

    /** 保存收藏服务的顺序，appIds 逗号分隔 */
    @FormUrlEncoded
    @POST("v1/service/favourites/reorder")
    Observable<Wrapper<Object>> saveFavAppPosition(@Field("appIds") String appIds);

    /** 发评论（hostType 为 fresh 或 information，mediaId 为以媒体号身份）；带 commentId 时回复该评论。data: freshId, commentId, commentNum */
    @FormUrlEncoded
    @POST("v1/circle/comment")
    Observable<Wrapper<Map<String, String>>> addComment(@Field("freshId") String freshId, @Field("commentId") String commentId,
                                                       @Field("content") String content, @Field("hostType") String hostType,
                                                       @Field("mediaId") String mediaId);
    /** 同学圈首页：置顶动态、热门第一条、置顶圈子，以及早于 timeValue（0 为最新）的 size 条动态 */
    @GET("v1/circle/home")
    Observable<Wrapper<ClassmateCircleBean>> getClassmateCircle(@Query("size") int size, @Query("timeValue") long timeValue);

    /** 同学圈动态翻页：早于 timeValue 的 size 条 */
    @GET("v1/circle/fresh")
    Observable<Wrapper<List<FreshItem>>> getFreshList(@Query("size") int size, @Query("timeValue") long timeValue);

    /** 全国动态（所有学校）：早于 timeValue 的 size 条 */
    @GET("v1/circle/nationwide")
    Observable<Wrapper<List<FreshItem>>> getNationwideFreshList(@Query("size") int size, @Query("timeValue") long timeValue);

    /** 完成积分任务（taskType 如 SHARE），data 中 score 为得到的今币 */
    @FormUrlEncoded
    @POST("v1/circle/task/complete")
    Observable<Wrapper<PublishResult>> completeTask(@Field("taskType") String taskType);

    /** 本校的媒体号 */
    @GET("v1/circle/media")
    Observable<Wrapper<List<UserComplete>>> getSchoolMediaList();

    /** 今日红人榜 */
    @GET("v1/circle/hot-users")
    Observable<Wrapper<UserHotListVo>> getHotUserList();

    /** 昨日红人榜 */
    @GET("v1/circle/hot-users/yesterday")
    Observable<Wrapper<UserHotListVo>> getYesterdayHotUserList();

    /** 话题，热度高的在前；name 为空时不限，从第 page 个起（偏移，已加载的个数）的 size 个 */
    @GET("v1/circle/talks")
    Observable<Wrapper<List<TalkBean>>> getTalkList(@Query("name") String name, @Query("size") int size, @Query("page") int page);

    /** 未读的回复（赞、评论、打赏），没有时 data 为 null */
    @GET("v1/circle/reply/unread")
    Observable<Wrapper<ReplyMsgBean>> getUnreadReply();

    /** 赞或取消赞（id 为动态或评论，toggle 为 DO / UNDO） */
    @FormUrlEncoded
    @POST("v1/circle/like")
    Observable<Wrapper<PublishResult>> like(@FieldMap Map<String, String> data);

    /** 打赏动态（id, rewardType=FRESH） */
    @FormUrlEncoded
    @POST("v1/circle/reward")
    Observable<Wrapper<Object>> reward(@FieldMap Map<String, String> data);

    /** 收藏或取消收藏动态（freshId, toggle 为 DO / UNDO） */
    @FormUrlEncoded
    @POST("v1/circle/collect")
    Observable<Wrapper<Object>> collect(@FieldMap Map<String, String> data);

    /** 我的收藏，早于 mark（0 为最新）的一页；type 为收藏类别 */
    @GET("v1/circle/collect/list")
    Observable<Wrapper<List<FreshCollectVo>>> getCollectList(@Query("type") int type, @Query("mark") long mark);

    /** 删除自己的动态（freshId） */
    @FormUrlEncoded
    @POST("v1/circle/delete")
    Observable<Wrapper<Object>> deleteFresh(@FieldMap Map<String, String> data);

    /** 举报动态（freshId, reason） */
    @FormUrlEncoded
    @POST("v1/circle/report")
    Observable<Wrapper<Object>> reportFresh(@FieldMap Map<String, String> data);

    /** 我收到的回复通知，新的在前；读取后全部标为已读 */
    @POST("v1/circle/reply/read")
    Observable<Wrapper<List<ReplyNotice>>> readReplies();

    /** 圈子公告正文（scope: ALL） */
    @GET("v1/circle/notice")
    Observable<Wrapper<String>> getNotice(@Query("circleId") String circleId, @Query("scope") String scope);

    /** 删除评论（自己的评论或自己动态下的评论），data 为被删评论的 id */
    @FormUrlEncoded
    @POST("v1/circle/comment/delete")
    Observable<Wrapper<String>> deleteComment(@Field("id") String id);

    /** 动态的全部评论，早的在前 */
    @GET("v1/circle/comment/list")
    Observable<Wrapper<List<Comment>>> getCommentList(@Query("freshId") String freshId);

    /** 一条动态及其全部评论（早的在前）与印记（作者） */
    @GET("v1/circle/fresh/detail")
    Observable<Wrapper<FreshItem>> getFreshDetail(@Query("freshId") String freshId);

    /** 发布动态（content, talkId）；含敏感词时 errCode 2301 */
    @FormUrlEncoded
    @POST("v1/circle/publish")
    Observable<Wrapper<PublishResult>> publishFresh(@FieldMap Map<String, String> data);

    /** 我的院校的 tab（SERVICE、NEWS、H5） */
    @GET("v1/campus/tabs")
    Observable<Wrapper<List<TabBean>>> getMyCampusTabList();

    /** 我的院校的主题（标题与颜色） */
    @GET("v1/campus/theme")
    Observable<Wrapper<ThemeBean>> getMyCampusTheme();

    /** 校内资讯频道 */
    @GET("v1/news/channels")
    Observable<Wrapper<List<ChannelBean>>> getTenantChannel();

    /** 频道资讯的一页；channelId 为空时为推荐资讯 */
    @GET("v1/news/list")
    Observable<Wrapper<List<SchoolNews>>> getNewsList(@Query("channelId") String channelId, @Query("pageNum") int pageNum,
                                                      @Query("pageSize") int pageSize);

    /** 易班动态的一页 */
    @GET("v1/news/yiban")
    Observable<Wrapper<List<YibaYmms>>> getYibanList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /** 班级成员 */
    @GET("v1/classes/{classId}/members")
    Observable<Wrapper<List<UserComplete>>> getClassUserList(@Path("classId") String classId);

    /** 一个用户的资料 */
    @GET("v1/users/{userId}")
    Observable<Wrapper<UserComplete>> getUserComplete(@Path("userId") String userId);

    /** 按姓名、别名或学号搜索本校用户 */
    @GET("v1/users/search")
    Observable<Wrapper<List<UserComplete>>> searchUser(@Query("keyword") String keyword);

    /** 我关注的话题，从第 page 个起（偏移）的 size 个 */
    @GET("v1/circle/talks/followed")
    Observable<Wrapper<List<TalkBean>>> getMyFollowTalkList(@Query("size") int size, @Query("page") int page);

    /** 单个话题（含我是否关注、关注人数、聊天室）；话题不存在时 errCode 2702 */
    @GET("v1/circle/talk/detail")
    Observable<Wrapper<TalkBean>> getCrossTalkDetail(@Query("talkId") String talkId);

    /** 关注话题 */
    @FormUrlEncoded
    @POST("v1/circle/talk/follow")
    Observable<Wrapper<Object>> followCrossTalk(@Field("talkId") String talkId);

    /** 取消关注话题 */
    @FormUrlEncoded
    @POST("v1/circle/talk/unfollow")
    Observable<Wrapper<Object>> unFollowCrossTalk(@Field("talkId") String talkId);

    /** 话题中最热的动态（赞、评论、打赏最多的在前） */
    @GET("v1/circle/talk/hot-fresh")
    Observable<Wrapper<List<FreshItem>>> getHotFreshList(@Query("talkId") String talkId);

    /** 话题中的动态：置顶的在前，其余新的在前；早于 timeValue（0 为最新）的 size 条 */
    @GET("v1/circle/talk/fresh")
    Observable<Wrapper<List<FreshItem>>> getFreshTalkList(@Query("talkId") String talkId, @Query("timeValue") long timeValue,
                                                          @Query("size") int size);

    /** 话题贡献榜：按在话题中发布的动态与评论数（joinCount）排序 */
    @GET("v1/circle/talk/contributors")
    Observable<Wrapper<List<ContributionBean>>> getContributionList(@Query("talkId") String talkId);

    /** 我最近一次创建话题的申请（applyStatus、crossTalkId、rejectReason），没有时 data 为 null */
    @GET("v1/circle/talk/apply/status")
    Observable<Wrapper<Object>> getopicApplyStatus();

    /** 申请创建话题（name, descr） */
    @FormUrlEncoded
    @POST("v1/circle/talk/apply")
    Observable<Wrapper<Object>> applyTopic(@FieldMap Map<String, String> data);

    /** 提问者把评论设为最佳答案（id 为提问, commentId） */
    @FormUrlEncoded
    @POST("v1/circle/best-answer")
    Observable<Wrapper<Object>> setBestQuestion(@FieldMap Map<String, String> data);
}
