/*
 * Base RxJava observer for API calls that is also a Disposable, so ApiHolder can cancel it. It
 * keeps the subscription from onSubscribe, passes each item to onNextDo, and by default only logs
 * errors.
 */
package unnamed;

import com.belnevia.wisedu.plus.model.ApiException;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * 接口请求回调：成功时 onNextDo 收到 Wrapper 中的 data；
 * errCode != 0 时 onError 收到 ApiException（消息为 "errCode" 或 "errCode,errMsg"），网络错误时收到原异常
 */
public abstract class AmpResponseCallback<T> implements Observer<T>, Disposable {

    private static final String TAG = "AmpResponseCallback";
    private Disposable mDisposable;

    public abstract void onNextDo(T t);

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(T t) {
        onNextDo(t);
    }

    @Override
    public void onError(Throwable e) {
        // The presenter's overrides call super first to keep this log line.
        RongCloudLogger.e(TAG, String.valueOf(e));
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void dispose() {
        // Before onSubscribe there is nothing to cancel, so dispose does nothing and isDisposed
        // stays false.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        return mDisposable != null && mDisposable.isDisposed();
    }

    /**
     * 给用户看的错误说明
     */
    public static String getApiErrorMsg(Throwable e) {
        // An ApiException with an empty message, for example code 500, yields 请求失败(500); an
        // HttpException with code 404 yields 服务异常(404).
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            String errMsg = apiException.getErrMsg();
            return errMsg == null || errMsg.length() == 0 ? "请求失败(" + apiException.getErrCode() + ")" : errMsg;
        }
        if (e instanceof HttpException) {
            return "服务异常(" + ((HttpException) e).code() + ")";
        }
        if (e instanceof IOException) {
            return "网络异常，请检查网络连接";
        }
        return "请求失败";
    }
}
