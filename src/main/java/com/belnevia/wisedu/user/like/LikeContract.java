package com.belnevia.wisedu.user.like;

import com.belnevia.wisedu.plus.base.IBaseView;
import com.belnevia.wisedu.user.bean.PublishResult;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

/**
 * Like / unlike of a post or comment; the row's holder and item come back with the result.
 */
public interface LikeContract {
    interface View extends IBaseView {
        void showLikeState(boolean isSuccess, PublishResult result, ViewHolder holder, Object object);
    }
}
