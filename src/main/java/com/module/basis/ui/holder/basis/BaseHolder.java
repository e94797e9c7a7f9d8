/*
 * Inflates a holder's layout lazily on the first getRootView call, registers the holder on the
 * default EventBus if the subclass opts in, and then runs initAfterInflate once. Later calls
 * return the same view. findViewById goes through getRootView and so inflates on demand, and
 * onDestroy undoes the registration.
 */
package com.module.basis.ui.holder.basis;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

/**
 * 视图持有者基类：首次 getRootView() 时加载布局并调用 initAfterInflate()
 */
public abstract class BaseHolder {

    protected Activity mHostActivity;
    private View mRootView;

    public BaseHolder(Activity hostActivity) {
        this.mHostActivity = hostActivity;
    }

    public abstract int getViewLayoutResId();

    public abstract void initAfterInflate();

    /**
     * 刷新显示的数据
     */
    public abstract void refreshView();

    /**
     * Subclasses return true to receive EventBus events, and registration then needs subscriber
     * methods on the subclass.
     */
    public boolean isNeedEventBus() {
        return false;
    }

    public View getRootView() {
        if (mRootView == null) {
            // With a null parent, the layout root's own layout params are not applied.
            mRootView = LayoutInflater.from(mHostActivity).inflate(getViewLayoutResId(), null);
            // Registration precedes initAfterInflate, so events posted during init already reach
            // this holder. The isRegistered check avoids a second registration, which would throw.
            if (isNeedEventBus() && !EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            initAfterInflate();
        }
        return mRootView;
    }

    public View findViewById(int id) {
        return getRootView().findViewById(id);
    }

    /**
     * 宿主销毁时调用
     */
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
