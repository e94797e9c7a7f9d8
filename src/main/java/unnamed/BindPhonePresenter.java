/*
 * Drives the bind-phone screen. The two verification-code requests share one callback factory,
 * which reports the countdown or shows a warning. The forced third-party bind and the mobile
 * update each report success or failure to the view's bind dialog. Every callback is added to one
 * CompositeDisposable, so detachView can cancel whatever is still pending. The view is
 * null-checked before each use because answers may arrive after detach. The forced bind keeps its
 * LoginV6Result, so continueLogin, called afterwards, can resume the sign-in with it.
 */
package unnamed;

import android.app.Activity;

import com.belnevia.wisedu.plus.model.CountDown;
import com.belnevia.wisedu.plus.model.LoginV6Result;
import com.belnevia.wisedu.plus.model.UpdateStatus;
import com.belnevia.wisedu.plus.ui.bind.BindPhoneContract;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Sends the verification codes and submits the number through LoginV6Helper. Code errors show as
 * a warning; submit errors go to the fail dialog. A forced bind answers a sign-in, continued by
 * continueLogin.
 */
public class BindPhonePresenter implements BindPhoneContract.Presenter {

    private BindPhoneContract.View mView;
    /**
     * Collects each callback handed out so detachView disposes of all pending requests at once;
     * once disposed, a CompositeDisposable also disposes anything added later straight away.
     */
    private final CompositeDisposable requests = new CompositeDisposable();
    /** The sign-in answer of a forced bind, which the sign-in goes on with. */
    private LoginV6Result bindResult;

    public BindPhonePresenter(BindPhoneContract.View view) {
        this.mView = view;
    }

    @Override
    public void sendThirdBindValidCode(String phoneNum) {
        LoginV6Helper.sendThirdLoginBindCode(phoneNum, codeCallback());
    }

    @Override
    public void sendUpdateMobileValidCode(String phoneNum) {
        LoginV6Helper.sendUpdateMobileCode(phoneNum, codeCallback());
    }

    @Override
    public void forceThirdBindPhone(String phoneNum, String validCode) {
        AmpResponseCallback<LoginV6Result> callback = new AmpResponseCallback<LoginV6Result>() {
            @Override
            public void onNextDo(LoginV6Result result) {
                // Stored before the view hears of the success, so continueLogin has the answer by
                // the time the view can react to the dialog.
                bindResult = result;
                if (mView != null) {
                    // The sign-in answer is wrapped as an UpdateStatus, so both kinds of submit
                    // reach the view through the same bindDialogSuccess.
                    mView.bindDialogSuccess(new UpdateStatus(result.getStatus(), result.getMsgTip()));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (mView != null) {
                    mView.bindDialogFail(getApiErrorMsg(e));
                }
            }
        };
        requests.add(callback);
        LoginV6Helper.forceBindMobile(phoneNum, validCode, callback);
    }

    @Override
    public void updateMobile(String newPhoneNum, String validCode) {
        AmpResponseCallback<UpdateStatus> callback = new AmpResponseCallback<UpdateStatus>() {
            @Override
            public void onNextDo(UpdateStatus updateStatus) {
                if (mView != null) {
                    mView.bindDialogSuccess(updateStatus);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (mView != null) {
                    mView.bindDialogFail(getApiErrorMsg(e));
                }
            }
        };
        requests.add(callback);
        LoginV6Helper.updateMobile(newPhoneNum, validCode, callback);
    }

    /**
     * After a forced bind: goes on with the sign-in as its answer's status says (cpdailyPage: home).
     */
    public void continueLogin(Activity activity) {
        // Call only after forceThirdBindPhone has succeeded; until then bindResult is null.
        LoginV6Helper.handleLoginStatus(activity, bindResult);
    }

    private AmpResponseCallback<CountDown> codeCallback() {
        AmpResponseCallback<CountDown> callback = new AmpResponseCallback<CountDown>() {
            @Override
            public void onNextDo(CountDown countDown) {
                if (mView != null) {
                    mView.checkValidCodeStatus(countDown);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (mView != null) {
                    mView.alertWarn(getApiErrorMsg(e));
                }
            }
        };
        // Each code request gets its own callback, registered here so detachView cancels it too.
        requests.add(callback);
        return callback;
    }

    @Override
    public void detachView() {
        // Clearing the view makes late answers fall through the null checks; dispose then stops
        // the requests still pending.
        mView = null;
        requests.dispose();
    }
}
