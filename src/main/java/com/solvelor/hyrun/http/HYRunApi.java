package com.solvelor.hyrun.http;

import com.solvelor.hyrun.entity.HYRunStatusEntity;
import com.solvelor.hyrun.entity.HYRunUserEntity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Server calls of the run module.
 */
public interface HYRunApi {

    /** Whether the run service is open for the signed-in user's school. */
    @GET("v1/run/status")
    Call<HYRunBaseResponse<HYRunStatusEntity>> getStatus();

    /** Authorises the signed-in campus user for the run service. */
    @POST("v1/run/oauth2")
    Call<HYRunBaseResponse<HYRunUserEntity>> oauth2();
}
