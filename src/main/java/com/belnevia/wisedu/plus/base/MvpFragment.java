/*
 * Fragment base class for MVP pages, driven by the fragment lifecycle. onAttach keeps the host
 * activity, onCreate calls inject() once so the presenter exists before any view is built, and
 * onCreateView inflates getLayoutId(), binds views, optionally stacks a centered ProgressBar over
 * the content and registers with EventBus when asked. onDestroyView undoes the binding and the
 * EventBus registration, and onDestroy detaches the presenter. mActivity and mBaseRootView are
 * shared by the keyboard, toast and alert helpers.
 */
package com.belnevia.wisedu.plus.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.module.basis.ui.message.MessageManager;
import com.module.basis.util.ui.UIUtils;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * MVP 页面基类（Fragment）：inject() 创建 Presenter，getLayoutId() 给出布局，视图由 ButterKnife 绑定
 */
public abstract class MvpFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();
    protected Activity mActivity;
    protected View mBaseRootView;
    /**
     * Left null unless inject() assigns it; onDestroy calls detachView only when it is set.
     */
    protected IBasePresenter mBasePresenter;
    private Unbinder mUnbinder;
    private View mWaveProgress;

    public abstract int getLayoutId();

    /**
     * 创建 Presenter，需要时赋给 mBasePresenter
     */
    public abstract void inject();

    public boolean isNeedEventBus() {
        return false;
    }

    /**
     * 为 true 时页面加载期间显示进度，直到调用 closeWaveProgress()
     */
    public boolean isNeedWaveProgress() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the context to be an Activity, or it throws ClassCastException. The
        // reference is kept so the helpers still have an activity after getActivity() starts
        // returning null.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, not on each view recreation, so the presenter survives
        // while the view is rebuilt.
        inject();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(getLayoutId(), container, false);
        // mUnbinder is released in onDestroyView; binding happens on the inflated layout before
        // any wrapping.
        mUnbinder = ButterKnife.bind(this, content);
        // When the progress is wanted, mBaseRootView becomes the FrameLayout wrapper, not the
        // inflated layout, and the ProgressBar is drawn on top of the content.
        if (isNeedWaveProgress()) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            frame.addView(content);
            mWaveProgress = new ProgressBar(inflater.getContext());
            frame.addView(mWaveProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mBaseRootView = frame;
        } else {
            mBaseRootView = content;
        }
        // The isRegistered check stops EventBus from rejecting a second registration of the same
        // subscriber.
        if (isNeedEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mBaseRootView;
    }

    public void closeWaveProgress() {
        // mWaveProgress is null when isNeedWaveProgress() is false or before onCreateView, and the
        // call then does nothing.
        if (mWaveProgress != null) {
            mWaveProgress.setVisibility(View.GONE);
        }
    }

    /**
     * The host activity; after a detach, the one this fragment was last attached to.
     */
    public Activity getNotNullActivity() {
        Activity activity = getActivity();
        return activity != null ? activity : mActivity;
    }

    public void hideKeyboard() {
        View focus = mActivity.getCurrentFocus();
        // Falls back to mBaseRootView when no view in the activity has focus.
        UIUtils.hideIME(focus != null ? focus : mBaseRootView);
    }

    public void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, so the show request is skipped in that case.
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void toast(String text) {
        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
    }

    public void toast(int resId) {
        toast(getString(resId));
    }

    public void alertWarn(int resId) {
        alertWarn(getString(resId));
    }

    public void alertSuccess(int resId) {
        alertSuccess(getString(resId));
    }

    public void alertWarn(String msg) {
        MessageManager.showMessage(msg, MessageManager.SingleMessageType.WARNING, 1500);
    }

    public void alertSuccess(String msg) {
        MessageManager.showMessage(msg, MessageManager.SingleMessageType.SUCCESS, 1500);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The isRegistered check makes this safe for fragments that never registered; it pairs
        // with the registration in onCreateView, so a recreated view registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mUnbinder != null) {
            // Nulled so a later onDestroyView without a new onCreateView does not unbind twice.
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBasePresenter != null) {
            // Detaches in onDestroy rather than onDestroyView, so the presenter stays attached
            // while only the view is recreated.
            mBasePresenter.detachView();
        }
    }
}
