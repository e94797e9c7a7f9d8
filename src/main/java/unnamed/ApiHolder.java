/*
 * Base presenter holding the shared API instances. makeRequest tracks every callback in a
 * CompositeDisposable and runs it through RequestManager, and detachView drops the view and
 * cancels the tracked requests.
 */
package unnamed;

import com.belnevia.wisedu.plus.api.LoginV6Api;
import com.belnevia.wisedu.plus.api.RongImApi;
import com.belnevia.wisedu.plus.api.TaoApi;
import com.belnevia.wisedu.plus.api.UserApi;
import com.belnevia.wisedu.plus.base.IBasePresenter;
import com.belnevia.wisedu.plus.base.IBaseView;
import com.belnevia.wisedu.plus.model.Wrapper;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * 接口实例的持有者，也是 Presenter 的基类：mBaseView 为页面，detachView() 后取消进行中的请求
 */
public class ApiHolder<V> implements IBasePresenter<V> {

    /**
     * These are created when the class first loads, so RequestManager must be ready before any
     * ApiHolder code runs.
     */
    public static UserApi mBaseUserApi = RequestManager.getInstance().create(UserApi.class);
    public static LoginV6Api mBaseLoginV6Api = RequestManager.getInstance().create(LoginV6Api.class);
    public static TaoApi mBaseTaoApi = RequestManager.getInstance().create(TaoApi.class);
    public static RongImApi mRongImApi = RequestManager.getInstance().create(RongImApi.class);

    protected V mBaseView;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    protected <T> void makeRequest(Observable<Wrapper<T>> observable, AmpResponseCallback<T> callback) {
        // Tracked so that detachView can cancel it; callbacks still check mBaseView for null.
        mDisposables.add(callback);
        RequestManager.getInstance().makeRequest(observable, callback);
    }

    /**
     * Shows the request's error to the user on the given page, if it is still attached.
     */
    protected void alertApiErrorMsg(V view, Throwable e) {
        if (view instanceof IBaseView) {
            ((IBaseView) view).alertWarn(AmpResponseCallback.getApiErrorMsg(e));
        }
    }

    @Override
    public void detachView() {
        mBaseView = null;
        // clear disposes the tracked callbacks but leaves the container usable, so the presenter
        // can make requests again.
        mDisposables.clear();
    }
}
