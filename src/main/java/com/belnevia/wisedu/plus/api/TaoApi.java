package com.belnevia.wisedu.plus.api;

import com.belnevia.wisedu.plus.model.TodayTao;
import com.belnevia.wisedu.plus.model.Wrapper;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 首页“淘”内容接口（ApiHolder.mBaseTaoApi）
 */
public interface TaoApi {

    /** “淘”列表，新的在前：keyword 为空时不过滤，timeValue 为游标（0 为最新），type 为列表类型，categoryId 为 null 时不过滤 */
    @GET("v1/tao/list")
    Observable<Wrapper<List<TodayTao>>> getTaoList(@Query("keyword") String keyword, @Query("pageSize") int pageSize,
                                                   @Query("timeValue") long timeValue, @Query("type") int type,
                                                   @Query("categoryId") String categoryId);

    /** 首页“淘”卡片的列表，新的在前，timeValue 为游标（0 为最新） */
    @GET("v6/tao/list")
    Observable<Wrapper<List<TodayTao>>> getTaoListV6(@Query("pageSize") int pageSize, @Query("timeValue") long timeValue);
}
