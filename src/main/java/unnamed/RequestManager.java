/*
 * Builds one shared Retrofit on the first getInstance call. Its OkHttp client keeps server cookies
 * in a map and stamps the stored session and tenant on each request. Each response body passes
 * first through a converter that checks the Wrapper's errCode and then through Gson, so callers
 * get either data or an ApiException. makeRequest subscribes a Wrapper observable on the io
 * scheduler, delivers on the main thread and hands the callback only the unwrapped data;
 * makeAmpRequest and completeTask both go through it.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.api.UserApi;
import com.belnevia.wisedu.user.bean.PublishResult;
import com.belnevia.wisedu.plus.model.ApiException;
import com.belnevia.wisedu.plus.model.Wrapper;
import com.google.gson.Gson;
import com.module.basis.util.sp.SPCacheUtil;
import com.module.basis.util.ui.UIUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求入口：创建接口实例（基地址为 api_base_url），执行请求并把 Wrapper 拆开交给回调。
 * 每个请求带上登录会话（SP user_token）和当前租户（SP tenant_id）；服务器设置的 cookie 保存在内存中随请求带回。
 */
public class RequestManager {

    /**
     * The interceptor below sends these header names, leaving each one off while its stored value
     * is empty.
     */
    public static final String HEADER_SESSION_TOKEN = "sessionToken";
    public static final String HEADER_TENANT_ID = "tenantId";

    /**
     * Only getInstance assigns this, under the class lock, so the base URL and client stay fixed
     * for the life of the process.
     */
    private static RequestManager sInstance;
    private final Retrofit mRetrofit;

    private RequestManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    // Keyed by domain, path and name, so a cookie that arrives again with the same
                    // three replaces the stored one; e.g. domain a.com, path / and name SID give
                    // the key "a.com//SID". The map lives only in memory and is lost when the
                    // process ends.
                    private final Map<String, Cookie> mCookies = new LinkedHashMap<>();

                    @Override
                    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        for (Cookie cookie : cookies) {
                            mCookies.put(cookie.domain() + cookie.path() + "/" + cookie.name(), cookie);
                        }
                    }

                    @Override
                    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = new ArrayList<>();
                        for (Cookie cookie : mCookies.values()) {
                            // Cookie.matches compares the request URL with the cookie's domain,
                            // path and secure flag, so only cookies for that host and path are
                            // sent.
                            if (cookie.matches(url)) {
                                cookies.add(cookie);
                            }
                        }
                        return cookies;
                    }
                })
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        // The token is read on every request, not once, so a token or tenant saved
                        // after login applies to the next call without rebuilding the client.
                        String token = SPCacheUtil.getString("user_token", "");
                        if (!TextUtils.isEmpty(token)) {
                            builder.header(HEADER_SESSION_TOKEN, token);
                        }
                        String tenantId = SPCacheUtil.getString("tenant_id", "");
                        if (!TextUtils.isEmpty(tenantId)) {
                            builder.header(HEADER_TENANT_ID, tenantId);
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .build();
        // Converter factories are consulted in the order they are added. The errCode check must
        // therefore come before the Gson factory; added after it, Gson would claim every type and
        // the check would never run.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(UIUtils.getString(R.string.api_base_url))
                .client(client)
                // Call 的回调（运动模块）在主线程执行
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                // errCode 不为 0 的回答与网络错误一样以 ApiException 出错，onErrorReturnItem 给的缺省值两者都接住
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        // nextResponseBodyConverter(this, ...) skips this factory and returns the
                        // next matching one, the Gson converter, which does the actual parsing.
                        final Converter<ResponseBody, ?> gson = retrofit.nextResponseBodyConverter(this, type, annotations);
                        return body -> {
                            Object answer = gson.convert(body);
                            // Answers that are not a Wrapper, or whose errCode is 0, pass through
                            // unchanged; e.g. errCode 5 with its errMsg becomes an ApiException
                            // that reaches the subscriber's onError instead of onNext.
                            if (answer instanceof Wrapper && ((Wrapper<?>) answer).errCode != 0) {
                                throw new ApiException(((Wrapper<?>) answer).errCode, ((Wrapper<?>) answer).errMsg);
                            }
                            return answer;
                        };
                    }
                })
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized RequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new RequestManager();
        }
        return sInstance;
    }

    /**
     * The returned proxy's calls all share this client, cookie store, headers and converters.
     */
    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }

    /**
     * 在 io 线程请求，主线程回调：errCode 为 0 时 onNextDo(data)，否则 onError(ApiException)
     */
    public <T> void makeRequest(Observable<Wrapper<T>> observable, final AmpResponseCallback<T> callback) {
        // For observables from create(), a nonzero errCode has already failed in the converter, so
        // onNext sees only successful wrappers. The Disposable goes to the callback so it can
        // cancel.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Wrapper<T>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(Wrapper<T> wrapper) {
                        // data is passed on as is, including null when the server sent none.
                        callback.onNext(wrapper.data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }
                });
    }

    /**
     * 把接口返回的无类型 data（Gson 解析出的 Map/List）转换为 clazz；data 为 null 时返回 null
     */
    public static <T> T parseObject(Object data, Class<T> clazz) {
        // Gson has parsed untyped data into maps, lists, numbers and strings. Writing that back to
        // a JSON tree and reading the tree as clazz maps the keys onto clazz's fields. A new Gson
        // is built for each call.
        if (data == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(data), clazz);
    }

    /**
     * 办公（amp3）服务的请求，与 makeRequest 同一外层格式
     */
    public <T> void makeAmpRequest(Observable<Wrapper<T>> observable, AmpResponseCallback<T> callback) {
        // Same path as makeRequest, so the same headers, cookies and errCode handling apply.
        makeRequest(observable, callback);
    }

    /**
     * 报告完成一项积分任务（如 SHARE）；showToast 时把得到的今币提示在 activity 上
     */
    public void completeTask(final Activity activity, String taskType, final boolean showToast) {
        // Only onNextDo is overridden, so failures of the task report go to the callback's own
        // onError.
        makeRequest(create(UserApi.class).completeTask(taskType), new AmpResponseCallback<PublishResult>() {
            @Override
            public void onNextDo(PublishResult result) {
                // Nothing is shown when showToast is false or the answer carried no data.
                if (showToast && result != null) {
                    GoldToastHelper.showGoldToast(activity, result.getScore(), "完成任务");
                }
            }
        });
    }
}
