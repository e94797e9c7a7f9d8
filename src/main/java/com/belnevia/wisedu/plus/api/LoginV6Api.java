/*
 * Declares the sign-in, account and identity endpoints as Retrofit calls returning RxJava
 * Observables of the Wrapper envelope. Most calls post a Map as the request body, so keys and
 * values are plain strings and the field names come from the callers' maps. The GET calls and
 * logout send no body. Nothing is sent until an Observable is subscribed to. The three code
 * requests answer CountDown; the login, bind, auth, validation and switch calls answer
 * LoginV6Result.
 */
package com.belnevia.wisedu.plus.api;

import com.belnevia.wisedu.plus.model.BindAccount;
import com.belnevia.wisedu.plus.model.CountDown;
import com.belnevia.wisedu.plus.model.IdentityV6;
import com.belnevia.wisedu.plus.model.LoginV6Result;
import com.belnevia.wisedu.plus.model.ThirdAccount;
import com.belnevia.wisedu.plus.model.UpdateStatus;
import com.belnevia.wisedu.plus.model.Wrapper;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 登录、账号与身份接口（ApiHolder.mBaseLoginV6Api），参数以 JSON 发送
 */
public interface LoginV6Api {

    /**
     * This is one of three code requests, with sendThirdLoginBindValidCode and
     * sendUpdateMobileValidCode. Each answers a CountDown rather than a login result.
     */
    @POST("v6/auth/mobile/code")
    Observable<Wrapper<CountDown>> sendValidCode(@Body Map<String, String> map);

    @POST("v6/auth/mobile/login")
    Observable<Wrapper<LoginV6Result>> mobileLogin(@Body Map<String, String> map);

    /**
     * authBindTenant and identityBindTenant post to different paths but share the body and result
     * types.
     */
    @POST("v6/auth/tenant/bind")
    Observable<Wrapper<LoginV6Result>> authBindTenant(@Body Map<String, String> map);

    @POST("v6/auth/identity/tenant/bind")
    Observable<Wrapper<LoginV6Result>> identityBindTenant(@Body Map<String, String> map);

    /**
     * The third-party login and its binding calls live under the third path prefix and answer
     * LoginV6Result.
     */
    @POST("v6/auth/third/login")
    Observable<Wrapper<LoginV6Result>> thirdPartyLogin(@Body Map<String, String> map);

    @POST("v6/auth/third/mobile/code")
    Observable<Wrapper<CountDown>> sendThirdLoginBindValidCode(@Body Map<String, String> map);

    @POST("v6/auth/third/mobile/bind")
    Observable<Wrapper<LoginV6Result>> forceThirdBindMobile(@Body Map<String, String> map);

    /** 校验 tgc 与 idsToken（DES 加密）是否仍有效 */
    @POST("v6/auth/validation")
    Observable<Wrapper<LoginV6Result>> validation(@Body Map<String, String> map);

    /**
     * The path names cas, cloud and notcloud mirror the CAS, CLOUD and NOTCLOUD joinType values;
     * no path here mirrors NONE.
     */
    @POST("v6/auth/cas")
    Observable<Wrapper<LoginV6Result>> casAuth(@Body Map<String, String> map);

    @POST("v6/auth/cloud")
    Observable<Wrapper<LoginV6Result>> cloudAuth(@Body Map<String, String> map);

    @POST("v6/auth/notcloud")
    Observable<Wrapper<LoginV6Result>> notCloudAuth(@Body Map<String, String> map);

    /**
     * The add variants post to the same three paths with add appended, and they also answer
     * LoginV6Result.
     */
    @POST("v6/auth/cas/add")
    Observable<Wrapper<LoginV6Result>> casAddUser(@Body Map<String, String> map);

    @POST("v6/auth/cloud/add")
    Observable<Wrapper<LoginV6Result>> cloudAddUser(@Body Map<String, String> map);

    @POST("v6/auth/notcloud/add")
    Observable<Wrapper<LoginV6Result>> notCloudAddUser(@Body Map<String, String> map);

    /**
     * This GET takes no parameters and answers the whole list of third-party accounts at once.
     */
    @GET("v6/auth/third/accounts")
    Observable<Wrapper<List<ThirdAccount>>> thirdAccountList();

    @POST("v6/auth/mobile/update/code")
    Observable<Wrapper<CountDown>> sendUpdateMobileValidCode(@Body Map<String, String> map);

    /**
     * This call answers UpdateStatus rather than a login result.
     */
    @POST("v6/auth/mobile/update")
    Observable<Wrapper<UpdateStatus>> updateMobile(@Body Map<String, String> map);

    @POST("v6/auth/third/bind")
    Observable<Wrapper<BindAccount>> bindThirdAccount(@Body Map<String, String> map);

    /**
     * The answer's data has no declared type, so only the envelope itself can be inspected.
     */
    @POST("v6/auth/third/unbind")
    Observable<Wrapper<Object>> unBindThirdAccount(@Body Map<String, String> map);

    /**
     * Switching identity answers LoginV6Result, just as the login calls do.
     */
    @POST("v6/auth/identity/switch")
    Observable<Wrapper<LoginV6Result>> switchIdentity(@Body Map<String, String> map);

    @GET("v6/auth/identity/list")
    Observable<Wrapper<List<IdentityV6>>> identityList();

    @POST("v6/auth/identity/unbind")
    Observable<Wrapper<Object>> unBindIdentity(@Body Map<String, String> map);

    /**
     * logout declares no parameters, so this POST sends no body.
     */
    @POST("v6/auth/logout")
    Observable<Wrapper<Object>> logout();

    /**
     * This GET takes no parameters, and its UpdateStatus answer has the same type as the answer of
     * updateMobile.
     */
    @GET("v6/auth/tenant/switch-limit")
    Observable<Wrapper<UpdateStatus>> switchTenantLimit();
}
