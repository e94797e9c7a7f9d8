/*
 * Declares the chat endpoints as Retrofit calls returning Observables of the Wrapper envelope. The
 * blacklist add and the chatroom join send form fields; the other calls are GETs with at most one
 * query parameter.
 */
package com.belnevia.wisedu.plus.api;

import com.belnevia.wisedu.plus.model.Discover;
import com.belnevia.wisedu.plus.model.InnerInfo;
import com.belnevia.wisedu.plus.model.Wrapper;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 聊天室接口（ApiHolder.mRongImApi）
 */
public interface RongImApi {
    /** 消息页的通讯录搜索配置 */
    @GET("v1/im/discover")
    Observable<Wrapper<Discover>> getDiscover();

    /** 本校联系人（会话列表显示的名字与头像） */
    @GET("v1/im/innerInfo")
    Observable<Wrapper<List<InnerInfo>>> getInnerInfo();

    /** 我的黑名单（用户 id） */
    @GET("v1/blacklist")
    Observable<Wrapper<List<String>>> getBlackList();

    @FormUrlEncoded
    @POST("v1/blacklist/add")
    Observable<Wrapper<Object>> addBlackList(@Field("blockedId") String blockedId);

    /** 聊天室当前的人数与成员（total, imUserDTOList） */
    @GET("v1/im/chatroom")
    Observable<Wrapper<Object>> getChatRoom(@Query("chatroomId") String chatroomId);

    /** 加入话题的聊天室（不存在时创建）；不在开放时间时 errCode 2006 */
    @FormUrlEncoded
    @POST("v1/im/chatroom/join")
    Observable<Wrapper<Object>> createChatRoom(@Field("chatroomId") String chatroomId, @Field("talkId") String talkId,
                                               @Field("name") String name);
}
