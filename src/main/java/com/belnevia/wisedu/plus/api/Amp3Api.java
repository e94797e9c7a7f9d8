package com.belnevia.wisedu.plus.api;

import com.belnevia.wisedu.plus.model.FlowInstancesPagerDatas;
import com.belnevia.wisedu.plus.model.OriginBean;
import com.belnevia.wisedu.plus.model.TaskSummaryBean;
import com.belnevia.wisedu.plus.model.TasksPagerDatas;
import com.belnevia.wisedu.plus.model.Wrapper;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The work (task and flow) service of the teacher version.
 */
public interface Amp3Api {

    /** To-do tasks; keys pageNumber, pageSize, originId, searchKeyword, state, delayDays. */
    @GET("v1/work/tasks/todo")
    Observable<Wrapper<TasksPagerDatas>> getTodoTasks(@QueryMap Map<String, String> params);

    /** Handled tasks; state ACTIVE or COMPLETE is the flow's state. */
    @GET("v1/work/tasks/done")
    Observable<Wrapper<TasksPagerDatas>> getDoneTasks(@QueryMap Map<String, String> params);

    @GET("v1/work/flows/mine")
    Observable<Wrapper<FlowInstancesPagerDatas>> getMyFlowInstances(@QueryMap Map<String, String> params);

    @GET("v1/work/origins")
    Observable<Wrapper<List<OriginBean>>> getOrigins();

    @GET("v1/work/tasks/summary")
    Observable<Wrapper<TaskSummaryBean>> getTaskSummary();

    /** The labelled rows of a flow's detail. */
    @GET("v1/work/flows/detail")
    Observable<Wrapper<List<TasksPagerDatas.KeyValueBean>>> getFlowDetail(@Query("flowInstanceId") String flowInstanceId);

    @FormUrlEncoded
    @POST("v1/work/tasks/read")
    Observable<Wrapper<Object>> markTaskRead(@Field("taskId") String taskId);

    /** Handles a to-do task; operate is PASS or REJECT (quick deal) or DONE. */
    @FormUrlEncoded
    @POST("v1/work/tasks/deal")
    Observable<Wrapper<Object>> dealTask(@Field("taskId") String taskId, @Field("operate") String operate);

    /** The mailbox attachments were last forwarded to (empty when none). */
    @GET("v1/work/attachments/email")
    Observable<Wrapper<String>> getAttachmentsSendEmail();

    /** Forwards attachments to a mailbox; keys question, email, attachments (array of links). */
    @POST("v1/work/attachments/send-email")
    Observable<Wrapper<Object>> sendAttachmentsEmail(@Body Map<String, Object> params);
}
