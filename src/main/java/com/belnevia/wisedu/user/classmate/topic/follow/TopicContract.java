package com.belnevia.wisedu.user.classmate.topic.follow;

import com.belnevia.wisedu.plus.base.IBasePresenter;
import com.belnevia.wisedu.plus.base.IBaseView;
import com.belnevia.wisedu.plus.model.FollowTalkBean;
import com.belnevia.wisedu.user.bean.TalkBean;

import java.util.List;

/**
 * MVP contract for the topic list: followed topics plus the ranked, paged topic list.
 */
public interface TopicContract {
    interface View extends IBaseView {
        void showFollowList(List<TalkBean> datas);// 关注的话题

        void showTalkBean(FollowTalkBean bean);// 关注的话题 + 第一页话题

        void showTalkList(List<TalkBean> datas);// 话题分页
    }

    interface Presenter extends IBasePresenter<View> {
        void getTalkBean();

        void getTalkList(int page);

        void getMyFollowList();
    }
}
