/*
 * Wraps the version-6 login endpoints as static calls. Each call packs any arguments into a string
 * map and hands the API observable to the shared request manager, which delivers the result to the
 * caller's callback. processLoginResult is the common end of a login: it stores the ids and auth
 * status in shared preferences, sets session flags, and clears per-user state on a user switch. It
 * then fetches tenant and user info together before finishing the login screen. handleLoginStatus
 * routes on the server's status string, while isAuth and showAuthDialog later read the stored auth
 * status to gate content.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.module.basis.comm.publicclazz.LoginUserInfo;
import com.module.basis.ui.message.MessageManager;
import com.module.basis.util.sp.SPCacheUtil;
import com.module.basis.util.ui.UIUtils;
import com.wisedu.pluginimpl.compplugin.Des3;
import com.belnevia.wisedu.campus.activity.BrowsePageActivity;
import com.belnevia.wisedu.campus.activity.GuideActivity;
import com.belnevia.wisedu.campus.activity.IdsLoginActivity;
import com.belnevia.wisedu.campus.activity.SchoolSelectActivity;
import com.belnevia.wisedu.campus.config.WiseduConstants;
import com.belnevia.wisedu.campus.manager.AppMessageManager;
import com.belnevia.wisedu.campus.manager.CacheFactory;
import com.belnevia.wisedu.campus.manager.PublishFreshManager;
import com.belnevia.wisedu.campus.manager.PushManagerHelper;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.base.track.shence.ShenCeHelper;
import com.belnevia.wisedu.campus.mvp.model.bean.TenantInfo;
import com.belnevia.wisedu.plus.api.LoginV6Api;
import com.belnevia.wisedu.plus.model.AppBasicInfo;
import com.belnevia.wisedu.plus.model.BindAccount;
import com.belnevia.wisedu.plus.model.CountDown;
import com.belnevia.wisedu.plus.model.IdentityV6;
import com.belnevia.wisedu.plus.model.LoginV6Result;
import com.belnevia.wisedu.plus.model.ThirdAccount;
import com.belnevia.wisedu.plus.model.UpdateStatus;
import com.belnevia.wisedu.plus.model.Wrapper;
import com.belnevia.wisedu.plus.model.WrapperFun;
import com.belnevia.wisedu.plus.ui.transaction.trans.TransFragment;
import com.belnevia.wisedu.plus.utils.LoginV5Helper;
import com.youzan.androidsdk.YouzanSDK;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录工具类
 */
public class LoginV6Helper {

    /**
     * The single request manager through which every endpoint call in this class is subscribed.
     */
    private static RequestManager serviceHelper = RequestManager.getInstance();
    /**
     * A static initializer reads this once, when the class loads, so a later change to
     * ApiHolder.mBaseLoginV6Api is not picked up here.
     */
    private static LoginV6Api loginApi = ApiHolder.mBaseLoginV6Api;
    /**
     * Log tag used only by the success and error logging in processLoginResult.
     */
    private static String TAG = "LoginV6Helper";

    /**
     * The key passed to Des3 for every encrypted value sent from this class: the mobile number in
     * the three code requests, and the tgc and token in validate.
     */
    private static final String DES_KEY = "XCE927==";

    /**
     * 发送验证码
     */
    public static void sendValidCode(String mobile, AmpResponseCallback<CountDown> callback) {
        // The encrypted mobile is the only field sent, and the result comes back to the callback
        // as a CountDown.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", Des3.encrypt(mobile, DES_KEY));
        serviceHelper.makeRequest(loginApi.sendValidCode(map), callback);
    }

    /**
     * 登录校验
     */
    public static void loginByMobile(String loginId, String loginToken, AmpResponseCallback<LoginV6Result> callback) {
        // loginId and loginToken are sent unchanged; what to do with the LoginV6Result, such as
        // passing it to handleLoginStatus, is up to the callback.
        Map<String, String> map = new HashMap<>();
        map.put("loginId", loginId);
        map.put("loginToken", loginToken);
        serviceHelper.makeRequest(loginApi.mobileLogin(map), callback);
    }

    /**
     * 绑定Token 的租户
     *
     * @param tenantId 租户id
     */
    public static void bindAuthTenant(String tenantId, AmpResponseCallback<LoginV6Result> callback) {
        // Only the tenant id is sent; this method and bindIdentityTenant build the same map and
        // differ only in the endpoint they call.
        Map<String, String> map = new HashMap<>();
        map.put("tenantId", tenantId);
        serviceHelper.makeRequest(loginApi.authBindTenant(map), callback);
    }

    /**
     * 绑定身份Token 的租户
     *
     * @param tenantId 租户id
     */
    public static void bindIdentityTenant(String tenantId, AmpResponseCallback<LoginV6Result> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("tenantId", tenantId);
        serviceHelper.makeRequest(loginApi.identityBindTenant(map), callback);
    }

    /**
     * 第三方登录
     */
    public static void loginByThirdParty(String loginId, String loginToken, int loginType, AmpResponseCallback<LoginV6Result> callback) {
        // The map holds only strings, so loginType is sent as its decimal text; for example, 2
        // becomes "2".
        Map<String, String> map = new HashMap<>();
        map.put("loginId", loginId);
        map.put("loginToken", loginToken);
        map.put("loginType", String.valueOf(loginType));
        serviceHelper.makeRequest(loginApi.thirdPartyLogin(map), callback);
    }

    /**
     * 第三方登录绑定发送验证码
     */
    public static void sendThirdLoginBindCode(String mobile, AmpResponseCallback<CountDown> callback) {
        // Builds the same encrypted-mobile map as sendValidCode but sends it to the third-party
        // bind code endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", Des3.encrypt(mobile, DES_KEY));
        serviceHelper.makeRequest(loginApi.sendThirdLoginBindValidCode(map), callback);
    }

    /**
     * 第三方登录绑定手机号
     */
    public static void forceBindMobile(String mobile, String mobileCode, AmpResponseCallback<LoginV6Result> callback) {
        // The mobile and its verification code are sent as given, and the result is a full
        // LoginV6Result.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("mobileCode", mobileCode);
        serviceHelper.makeRequest(loginApi.forceThirdBindMobile(map), callback);
    }

    /**
     * 校验tgc
     */
    private static void validateTgc(String tgc, String idsToken, AmpResponseCallback<LoginV6Result> callback) {
        // Private, and called only from validate, which passes both values already encrypted with
        // DES_KEY.
        Map<String, String> map = new HashMap<>();
        map.put("tgc", tgc);
        map.put("idsToken", idsToken);
        serviceHelper.makeRequest(loginApi.validation(map), callback);
    }

    /**
     * 校园认证
     */
    public static void casLogin(String ticket, AmpResponseCallback<LoginV6Result> callback) {
        // casLogin, cloudLogin and notCloudLogin all send the same single-field ticket map and
        // differ only in the endpoint they call.
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        serviceHelper.makeRequest(loginApi.casAuth(map), callback);
    }

    /**
     * 校园认证
     */
    public static void cloudLogin(String ticket, AmpResponseCallback<LoginV6Result> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        serviceHelper.makeRequest(loginApi.cloudAuth(map), callback);
    }

    /**
     * 非轻应用认证
     */
    public static void notCloudLogin(String ticket, AmpResponseCallback<LoginV6Result> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        serviceHelper.makeRequest(loginApi.notCloudAuth(map), callback);
    }

    /**
     * cas新增用户
     */
    public static void addCasUser(String ticket, String tenantId, AmpResponseCallback<LoginV6Result> callback) {
        // The three add-user calls mirror the three ticket logins, adding the tenant id to the
        // ticket map.
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("tenantId", tenantId);
        serviceHelper.makeRequest(loginApi.casAddUser(map), callback);
    }

    /**
     * 轻应用新增用户
     */
    public static void addCloudUser(String ticket, String tenantId, AmpResponseCallback<LoginV6Result> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("tenantId", tenantId);
        serviceHelper.makeRequest(loginApi.cloudAddUser(map), callback);
    }

    /**
     * 非轻应用新增用户
     */
    public static void addNotCloudUser(String ticket, String tenantId, AmpResponseCallback<LoginV6Result> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("tenantId", tenantId);
        serviceHelper.makeRequest(loginApi.notCloudAddUser(map), callback);
    }

    /**
     * 获取已绑定的第三方账号列表
     */
    public static void getThirdAccountList(AmpResponseCallback<List<ThirdAccount>> callback) {
        // Takes no parameters; the bound accounts arrive as a list in the callback.
        serviceHelper.makeRequest(loginApi.thirdAccountList(), callback);
    }

    /**
     * 修改手机号发送验证码 （Token模式）
     */
    public static void sendUpdateMobileCode(String mobile, AmpResponseCallback<CountDown> callback) {
        // Encrypted with DES_KEY in the same way as the other two code requests.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", Des3.encrypt(mobile, DES_KEY));
        serviceHelper.makeRequest(loginApi.sendUpdateMobileValidCode(map), callback);
    }

    /**
     * 修改手机号
     */
    public static void updateMobile(String bindId, String bindToken, AmpResponseCallback<UpdateStatus> callback) {
        // bindId and bindToken are sent unchanged, and the outcome arrives as an UpdateStatus.
        Map<String, String> map = new HashMap<>();
        map.put("bindId", bindId);
        map.put("bindToken", bindToken);
        serviceHelper.makeRequest(loginApi.updateMobile(map), callback);
    }

    /**
     * 绑定第三方账号
     */
    public static void bindThirdAccount(String bindId, String bindToken, String bindType, AmpResponseCallback<BindAccount> callback) {
        // bindType is a string here, whereas loginByThirdParty takes its type as an int.
        Map<String, String> map = new HashMap<>();
        map.put("bindId", bindId);
        map.put("bindToken", bindToken);
        map.put("bindType", bindType);
        serviceHelper.makeRequest(loginApi.bindThirdAccount(map), callback);
    }

    /**
     * 解绑第三方账号
     */
    public static void unbindThirdAccount(String bindType, AmpResponseCallback<Object> callback) {
        // Only the type is needed to unbind, and the response is typed as Object, so callers get
        // no structured data back.
        Map<String, String> map = new HashMap<>();
        map.put("bindType", bindType);
        serviceHelper.makeRequest(loginApi.unBindThirdAccount(map), callback);
    }

    /**
     * 切换身份
     */
    public static void switchIdentity(String userId, AmpResponseCallback<LoginV6Result> callback) {
        // The callback receives a full LoginV6Result, which has the type that processLoginResult
        // takes.
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        serviceHelper.makeRequest(loginApi.switchIdentity(map), callback);
    }

    /**
     * 获取身份列表
     */
    public static void getIdentityList(AmpResponseCallback<List<IdentityV6>> callback) {
        serviceHelper.makeRequest(loginApi.identityList(), callback);
    }

    /**
     * 解绑定身份
     */
    public static void unbindIdentity(String userId, AmpResponseCallback<Object> callback) {
        // Identifies the identity to remove by its user id alone.
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        serviceHelper.makeRequest(loginApi.unBindIdentity(map), callback);
    }

    /**
     * 账号退出接口
     */
    public static void logout() {
        // The callback does nothing with the response, and this method clears no local login data
        // itself.
        serviceHelper.makeRequest(loginApi.logout(), new AmpResponseCallback<Object>() {
            @Override
            public void onNextDo(Object o) {
            }
        });
    }

    /**
     * 切换租户接口权限
     */
    public static void fetchSwitchTenantLimit(AmpResponseCallback<UpdateStatus> callback) {
        serviceHelper.makeRequest(loginApi.switchTenantLimit(), callback);
    }

    /**
     * 打开选择学校列表
     */
    public static void openSchoolSelect(Activity activity, int type) {
        // Returns early for a null or finishing activity, so no screen is started from a page that
        // is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SchoolSelectActivity.openSchoolSelect(activity, type, false);
    }

    /**
     * 打开默认学校
     */
    public static void openDefaultSchoolSelect(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Opens the list with the login click type, whereas the selectTenantPage status in
        // handleLoginStatus opens it with the auth-bind type.
        SchoolSelectActivity.openSchoolSelect(activity, GuideActivity.CLICK_TYPE_LOGIN, false);
    }

    /**
     * 处理登录返回结果，当无需处理特殊参数和状态时，可直接调用该方法
     */
    public static void handleLoginResult(Activity activity, LoginV6Result result) {
        // Passes isCloudSso as false, so local user data is cleared only when
        // AccountState.isSwitchUser is already set.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        processLoginResult(activity, result, false);
    }

    /**
     * 保存登录信息到本地
     */
    private static void saveLoginInfo(LoginV6Result result) {
        // All fields are written in one apply. Android treats a null string value as a removal, so
        // a result without an auth status removes the key, and isAuth then falls back to "auth".
        SPCacheUtil.getSharedPreferences().edit()
                .putString("person_id", result.getPersonId())
                .putString("user_id", result.getUserId())
                .putString("open_id", result.getOpenId())
                .putString("tenant_id", result.getTenantId())
                .putString("authStatus", result.getAuthStatus())
                .putBoolean("is_login", true)
                .apply();
    }

    /**
     * 处理登录返回状态
     *
     * @param activity 当前账号页面
     * @param result   登录返回结果
     */
    public static void handleLoginStatus(final Activity activity, final LoginV6Result result) {
        // Each branch closes the progress dialog first. A status matching none of the four
        // strings, including null since equals is called on the literals, does nothing here.
        if ("forceBindMobile".equals(result.getStatus())) {
            MessageManager.closeProgressDialog();
            LoginV5Helper.openBindMobile(activity, false);
        } else if ("cpdailyPage".equals(result.getStatus())) {
            MessageManager.closeProgressDialog();
            // The session token is saved only when it is non-empty; otherwise this call does not
            // touch any stored token.
            if (!TextUtils.isEmpty(result.getSessionToken())) {
                LoginV5Helper.saveSessionToken(result.getSessionToken());
            }
            // With a tip, finishing the login waits until the dialog button is pressed; without
            // one it proceeds at once. Both paths end in handleLoginResult.
            if (!TextUtils.isEmpty(result.getMsgTip())) {
                DialogUtils.showIKnowDialog(activity, "\u5b89\u5168\u63d0\u793a", result.getMsgTip(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs after the user presses the button; handleLoginResult then checks
                        // again that the activity is still alive.
                        handleLoginResult(activity, result);
                    }
                }).show();
            } else {
                handleLoginResult(activity, result);
            }
        } else if ("selectTenantPage".equals(result.getStatus())) {
            MessageManager.closeProgressDialog();
            openSchoolSelect(activity, GuideActivity.CLICK_TYPE_AUTH_BIND);
        } else if ("tipPage".equals(result.getStatus())) {
            MessageManager.closeProgressDialog();
            // The tip is shown even if it is empty, and the button reloads the web login only when
            // the page is an IdsLoginActivity.
            DialogUtils.showIKnowDialog(activity, "\u5b89\u5168\u63d0\u793a", result.getMsgTip(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity instanceof IdsLoginActivity) {
                        ((IdsLoginActivity) activity).loadLoginH5();
                    }
                }
            }).show();
        }
    }

    /**
     * 校验是否已登陆
     */
    public static void validate() {
        new FavouriteAppHelper(new FavouriteAppCallback()).getFavouriteAppServiceList();
        // Both values default to null when absent and are encrypted with DES_KEY before
        // validateTgc sends them.
        String tgc = SPCacheUtil.getString("user_tgc", null);
        String token = SPCacheUtil.getString("user_token", null);
        validateTgc(Des3.encrypt(tgc, DES_KEY), Des3.encrypt(token, DES_KEY), new AmpResponseCallback<LoginV6Result>() {
            @Override
            public void onNextDo(LoginV6Result result) {
                // Local data is refreshed only for a cpdailyPage status whose authStatus is
                // "auth"; any other result leaves the stored values as they were.
                if ("cpdailyPage".equals(result.getStatus())) {
                    if (!"auth".equals(result.getAuthStatus())) {
                        return;
                    }
                    // Unlike processLoginResult, this refresh sets no session flags and fetches no
                    // tenant info; it only rewrites the ids, the tgc and the campus status.
                    saveLoginInfo(result);
                    LoginV5Helper.saveTgc(result.getTgc());
                    SPCacheUtil.getSharedPreferences().edit().putInt("user_campus_status", result.getCampusStatus()).apply();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The whole error message must equal "1202,re_login", ignoring case, before the
                // app is logged out; any other error gets only the handling in super.onError.
                if ("1202,re_login".equalsIgnoreCase(e.getMessage())) {
                    //未登录，退出登录
                    SystemManager.getInstance().logout();
                }
            }
        });
    }

    /**
     * 处理登录返回结果的全局处理
     *
     * @param activity   当前页面，可在登陆逻辑内进行页面跳转
     * @param result     登录返回结果
     * @param isCloudSso 为 true 时清除本地用户数据
     */
    public static void processLoginResult(Activity activity, LoginV6Result result, boolean isCloudSso) {
        RongCloudLogger.e("\u5168\u5c40\u5904\u7406processLoginResult", result.getStatus());
        // The ids and auth status are saved before any flag change or network call, so the tenant
        // id read below comes from this login.
        saveLoginInfo(result);

        LoginV5Helper.saveTgc(result.getTgc());

        // The re-login flag is set and the logout flag cleared on SystemManager before any
        // per-user state is reset or reloaded.
        SystemManager.mReLoginFlag = true;
        SystemManager.mLogoutFlag = false;

        //切换用户，清除本地数据和登录支持的功能模块
        if (AccountState.isSwitchUser || isCloudSso) {
            // Runs for a switched user or when isCloudSso is true: the to-do count, analytics
            // session, third-party SDK login, push registration, cached messages and account state
            // are all reset.
            TransFragment.Trans_Todo_Num = 0;
            ShenCeHelper.logout();
            YouzanSDK.userLogout(UIUtils.getContext());
            PushManagerHelper.exitPush();
            AppMessageManager.getInstance().clear();
            AccountState.logout();
        }

        //老数据未发送的动态，在此重新建立未发送任务
        PublishFreshManager.getInstance().buildErrorPublishTask();

        // apply updates the in-memory preferences at once, so this returns the tenant id just
        // saved, or the empty default if the result had none.
        String tenantId = SPCacheUtil.getString("tenant_id", "");
        //获取 租户信息 用户信息
        List<TenantInfo> tenantInfos = new ArrayList<>(0);
        // Zip pairs the tenant list with the user info. Each source turns its own error into an
        // empty default, an empty list or a blank LoginUserInfo, before WrapperFun unwraps it. A
        // failed request therefore still produces an AppBasicInfo.
        Observable.zip(ApiHolder.mBaseUserApi.getTenantInfo(tenantId)
                        .onErrorReturnItem(new Wrapper<>(tenantInfos))
                        .map(new WrapperFun()),
                ApiHolder.mBaseUserApi.getLoginUserInfo()
                        .onErrorReturnItem(new Wrapper<>(new LoginUserInfo()))
                        .map(new WrapperFun()),
                new BiFunction<List<TenantInfo>, LoginUserInfo, AppBasicInfo>() {
                    @Override
                    public AppBasicInfo apply(List<TenantInfo> tenantInfos, LoginUserInfo loginUserInfo) throws Exception {
                        // The tenant fields stay unset when the list is empty or its first entry
                        // is null; any entries after the first are ignored.
                        AppBasicInfo appBasicInfo = new AppBasicInfo();
                        //租户信息
                        if (!tenantInfos.isEmpty()) {
                            TenantInfo tenantInfo = tenantInfos.get(0);
                            if (tenantInfo != null) {
                                SystemManager.saveTenantInfo(tenantInfo);
                                TenantInfoStore.cacheTenantInfo(tenantInfo);
                                appBasicInfo.setTenantInfo(tenantInfo);
                            }
                        }
                        //用户信息, 缓存
                        CacheFactory.refresSpCache("login_userinfo", String.class, Des3.encode(new Gson().toJson(loginUserInfo)));
                        appBasicInfo.setUserInfo(loginUserInfo);

                        return appBasicInfo;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AmpResponseCallback<AppBasicInfo>() {
                    @Override
                    public void onNextDo(AppBasicInfo appBasicInfo) {
                        // observeOn moves this callback to the main thread, where the dialog is
                        // closed and the login screen is finished.
                        RongCloudLogger.i(TAG, "\u83b7\u53d6\u79df\u6237\u53ca\u7528\u6237\u5408\u5e76\u6570\u636e\u6b63\u5e38");
                        MessageManager.closeProgressDialog();
                        LoginV5Helper.finishLogin(activity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error path also closes the dialog and calls finishLogin, so the
                        // login completes whether or not the combined fetch succeeds.
                        super.onError(e);
                        RongCloudLogger.i(TAG, "\u83b7\u53d6\u79df\u6237\u53ca\u7528\u6237\u5408\u5e76\u6570\u636e\u5f02\u5e38");
                        MessageManager.closeProgressDialog();
                        LoginV5Helper.finishLogin(activity);
                    }
                });
    }


    public static boolean isAuth() {
        // A missing key counts as authenticated because the default is "auth"; only some other
        // stored value returns false.
        String authStatus = SPCacheUtil.getSharedPreferences().getString("authStatus", "auth");
        return authStatus.equals("auth");
    }

    public static boolean checkAuthOnTopActivity() {
        // Checks against whichever activity is on top of the stack and returns true only when the
        // prompt was shown.
        return showAuthDialog(ActivityStack.getTopActivity());

    }

    public static boolean showAuthDialog(final Activity activity) {

        // Shows nothing and returns false for an authenticated user; otherwise it shows the prompt
        // and returns true.
        if (isAuth()) {
            return false;
        } else {
            DialogUtils.showConfirmLongTextDialog(activity,
                    "\u8be5\u5185\u5bb9\u4ec5\u9650\u6821\u5185\u8eab\u4efd\u8bbf\u95ee\n\u8bf7\u8fdb\u884c\u5b9e\u540d\u8ba4\u8bc1",
                    "\u53bb\u8ba4\u8bc1",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tenant info is read when the button is pressed, not when the dialog
                            // opens; if it is missing, only a toast is shown.
                            TenantInfo tenantInfo = SystemManager.getInstance().getTenantInfo();
                            if (tenantInfo == null) {
                                ToastUtils.show("\u65e0\u6cd5\u83b7\u53d6\u79df\u6237\u4fe1\u606f");
                                return;
                            }
                            // A joinType of "NONE" opens the apply page in the browser; any other
                            // value, including null, opens the default school list.
                            if (TextUtils.equals(tenantInfo.joinType, "NONE")) {
                                BrowsePageActivity.open("\u7533\u8bf7\u8ba4\u8bc1", WiseduConstants.APPLY_URL);
                            } else {
                                openDefaultSchoolSelect(activity);
                            }
                        }
                    }).show();
            return true;
        }
    }

}
