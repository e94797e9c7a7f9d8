package com.belnevia.wisedu.user.classmate.topic.detail;

import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.plus.base.IBasePresenter;
import com.belnevia.wisedu.plus.base.IBaseView;
import com.belnevia.wisedu.user.bean.ClassmateCircleBean;

import java.util.List;

/**
 * MVP contract for a topic's detail page: its posts and following it.
 */
public interface TopicDetailContract {
    interface View extends IBaseView {
        void showFreshTalkList(List<FreshItem> freshList);// 话题动态分页

        void showAllFreshTalkList(ClassmateCircleBean classmateCircleBean);// 热门动态 + 第一页

        void showFollowResult(boolean isFollow);// true 关注成功, false 取消关注成功
    }

    interface Presenter extends IBasePresenter<View> {
        void getFreshTalkList(String crossId, long timeFlag, int pageSize);

        void getAllFreshTalkList(String crossId, long timeFlag, int pageSize);

        void followCrossTalk(String crossId);

        void unfollowCrossTalk(String crossId);
    }
}
