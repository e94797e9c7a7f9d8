/*
 * Screen for binding a phone number after third-party login, or for changing the account's phone
 * number; the is_force_bind argument chooses which. Taps on send-code and confirm are validated
 * here and then routed to BindPhonePresenter along the matching path. The presenter answers
 * through the BindPhoneContract.View callbacks. A code-send reply starts a per-second countdown
 * that disables the send button until it ends. phoneNum and validCode hold the last values read
 * from the inputs, and phoneNum is what a successful change returns to the calling activity.
 */
package com.belnevia.wisedu.plus.ui.bind;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.BrowsePageActivity;
import com.belnevia.wisedu.plus.base.MvpFragment;
import com.belnevia.wisedu.plus.model.BindAccount;
import com.belnevia.wisedu.plus.model.CountDown;
import com.belnevia.wisedu.plus.model.UpdateStatus;
import com.belnevia.wisedu.plus.widget.TitleBar;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.BindPhonePresenter;
import io.reactivex.observers.DisposableObserver;
import unnamed.DialogUtils;
import unnamed.EmailUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

/**
 * 修改手机号
 */
public class BindPhoneFragment extends MvpFragment implements View.OnClickListener, BindPhoneContract.View {

    /**
     * Same object as mBasePresenter, kept with its concrete type so that continueLogin, which the
     * contract does not declare, can be called.
     */
    BindPhonePresenter presenter;

    /**
     * Argument key read in onViewCreated; true selects the forced-bind path for sending codes, for
     * submitting and for the success dialog.
     */
    public static final String IS_FORCE_BIND = "is_force_bind";

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.tv_notice)
    TextView tvNotice;

    @BindView(R.id.et_phone_num)
    EditText etPhoneNum;

    @BindView(R.id.tv_send_valid_code)
    TextView tvSendValidCode;

    @BindView(R.id.et_valid_code)
    EditText etValidCode;

    @BindView(R.id.tv_sure)
    TextView tvSure;
    Disposable sendValidCodeDisposable;      // 验证码倒计时

    boolean isForceBind = false;             // 是否强制绑定账号

    /**
     * Key of the result Intent extra that carries a BindAccount with the new number after a
     * successful change.
     */
    public static final String BIND_ACCOUNT = "bindAccount";              // 绑定账号

    public static final String IS_SHOW_BACK = "is_show_back";           // 是否显示返回按钮

    boolean isShowBack = true;                 // 是否显示返回按钮

    String phoneNum;                        // 手机号
    String validCode;                       // 验证码

    /**
     * Arguments are only stored here; onViewCreated reads them back.
     */
    public static BindPhoneFragment newInstance(boolean isForceBind, boolean isShowBack) {

        BindPhoneFragment fragment = new BindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_FORCE_BIND, isForceBind);
        bundle.putBoolean(IS_SHOW_BACK, isShowBack);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void inject() {

        presenter = new BindPhonePresenter(this);
        mBasePresenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bind;
    }

    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the field defaults stay (change mode, back button shown), and the
        // title and notice keep their layout state.
        if (getArguments() != null) {
            isForceBind = getArguments().getBoolean(IS_FORCE_BIND, false);
            isShowBack = getArguments().getBoolean(IS_SHOW_BACK, true);
            if (isForceBind) {
                tvNotice.setVisibility(android.view.View.VISIBLE);
                titleBar.setTitleName("绑定手机号");
            } else {
                tvNotice.setVisibility(android.view.View.GONE);
                titleBar.setTitleName("修改手机号");
            }
            // The back icon is only ever hidden here, never explicitly shown.
            if (!isShowBack) {
                titleBar.setIvBackVisible(false);
            }
        }

        initListeners();
    }

    private void initListeners() {
        tvNotice.setOnClickListener(this);
        tvSendValidCode.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }


    public boolean getIsShowBack() {
        return isShowBack;
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            // The notice is only made visible in forced-bind mode.
            case R.id.tv_notice:
                // 国家网络安全法
                BrowsePageActivity.open("国家网络安全法", "https://microapp.example/commonservices/detail_rules/index.html#/net-law");
                break;
            case R.id.tv_send_valid_code:
                // The number is re-read and checked on every tap, empty first and then format;
                // each check stops with a warning before any request is made.
                phoneNum = etPhoneNum.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    alertWarn(R.string.input_phone_num);
                    return;
                }
                if (!EmailUtils.isPhoneNumber(phoneNum)) {
                    alertWarn("手机号格式不正确");
                    return;
                }
                // The mode picks which presenter request sends the code; the reply arrives in
                // checkValidCodeStatus.
                if (isForceBind) {
                    // 第三方登录发送验证码
                    presenter.sendThirdBindValidCode(phoneNum);
                } else {
                    presenter.sendUpdateMobileValidCode(phoneNum);
                }
                break;
            case R.id.tv_sure:
                // Same checks as for sending, plus a non-empty code; the code's format is not
                // checked here.
                phoneNum = etPhoneNum.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    alertWarn(R.string.input_phone_num);
                    return;
                }
                if (!EmailUtils.isPhoneNumber(phoneNum)) {
                    alertWarn("手机号格式不正确");
                    return;
                }
                validCode = etValidCode.getText().toString().trim();
                if (TextUtils.isEmpty(validCode)) {
                    alertWarn("请输入验证码");
                    return;
                }
                // The result comes back through bindDialogSuccess or bindDialogFail.
                if (isForceBind) {
                    // 第三方登录, 绑定
                    presenter.forceThirdBindPhone(phoneNum, validCode);
                } else {
                    // 更换手机号
                    presenter.updateMobile(phoneNum, validCode);
                }
                break;
        }
    }

    /**
     * 验证码 倒计时
     *
     * @param countdown 总计时数
     */
    private void countDown(final int countdown) {
        // Cancel a running countdown so that two timers never write to the same button, e.g. when
        // a code is requested again.
        if (sendValidCodeDisposable != null) {
            sendValidCodeDisposable.dispose();
        }
        // interval emits 0, 1, 2 … one second apart, take keeps countdown of them, and observeOn
        // moves them to the main thread for view updates. With countdown 60, the first tick (after
        // 1s) shows 59s and the last (aLong 59) shows 0s, then onComplete restores the button. A
        // countdown of 0 completes at once without any tick.
        sendValidCodeDisposable = Observable
                .interval(1L, TimeUnit.SECONDS)
                .take(countdown)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(@NonNull Long aLong) {

                        // Disabling and restyling happen on every tick, starting one second after
                        // the countdown begins. tvSendValidCode is null once the view binding is
                        // unbound, which is how a tick detects that the view is gone.
                        if (tvSendValidCode != null) {
                            tvSendValidCode.setEnabled(false);
                            tvSendValidCode.setTextColor(Color.parseColor("#B252C7CA"));
                            tvSendValidCode.setBackgroundResource(R.drawable.shape_login_valid_code_trans);
                            tvSendValidCode.setText(String.format(Locale.CHINA, "%ds", countdown - aLong - 1));
                        } else {
                            // 界面销毁, 停止计时
                            if (sendValidCodeDisposable != null)
                                sendValidCodeDisposable.dispose();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Re-enable the button for another request; skipped if the view is already
                        // unbound.
                        if (tvSendValidCode != null) {
                            tvSendValidCode.setEnabled(true);
                            tvSendValidCode.setTextColor(Color.parseColor("#52C7CA"));
                            tvSendValidCode.setBackgroundResource(R.drawable.shape_login_valid_code);
                            tvSendValidCode.setText("重新获取");
                        }
                    }
                });
    }

    @Override
    public void bindDialogSuccess(final UpdateStatus updateStatus) {
        hideKeyboard();
        // The title depends on the mode; the listener runs when the user dismisses the dialog.
        DialogUtils.showIKnowDialog(mActivity, isForceBind ? "绑定成功" : "修改成功", "账号已成功绑定手机", new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Forced bind hands control to the presenter to finish logging in instead of
                // returning a result.
                if (isForceBind) {
                    // 第三方登录绑定后继续登录
                    presenter.continueLogin(mActivity);
                    return;
                }
                // Change mode returns the number last read from the input to the caller, wrapped
                // in a BindAccount.
                mActivity.setResult(Activity.RESULT_OK, new Intent().putExtra(BIND_ACCOUNT, new BindAccount(phoneNum)));
                mActivity.finish();
            }
        }).show();
    }

    @Override
    public void bindDialogFail(String msg) {
        hideKeyboard();
        // Shows the presenter's message in a dismiss-only tip; the inputs are left as they are for
        // another try.
        DialogUtils.showIKnowTip(mActivity, isForceBind ? "绑定失败" : "修改失败", msg).show();
    }

    @Override
    public void checkValidCodeStatus(CountDown countDown) {
        // 验证码发送状态
        if (TextUtils.isEmpty(countDown.getTipMsg())) {
            // An empty tip means success; a non-empty tip is shown as a warning, but either way
            // the countdown below starts with the length carried in countDown.
            alertSuccess("验证码发送成功");
        } else {
            alertWarn(countDown.getTipMsg());
        }

        countDown(countDown.getCountdown());
    }

}
