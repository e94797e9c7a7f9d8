/*
 * Declares the view and presenter interfaces for the classmate circle screen, with the Presenter
 * extending IBasePresenter parameterized by this View.
 */
package com.belnevia.wisedu.user.classmate;

import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.plus.base.IBasePresenter;
import com.belnevia.wisedu.plus.base.IBaseView;
import com.belnevia.wisedu.user.bean.ClassmateCircleBean;
import com.belnevia.wisedu.user.bean.ReplyMsgBean;
import com.belnevia.wisedu.user.bean.UserHotListVo;

import java.util.List;

public interface ClassmateCircleContract {
    /**
     * Implemented by the screen; each show method takes one result object, list or status, while
     * showReportFresh takes nothing.
     */
    interface View extends IBaseView {
        //刷新分页数据
        void showClassmateCircleData(ClassmateCircleBean classmateCircleBean);// 首页（热门、推荐）列表展示

        void showFreshReply(ReplyMsgBean fresh);// 点赞、评论列表

        void showFreshList(List<FreshItem> freshItemList);// 动态列表

        void showReportFresh();// 举报

        void showDelFresh(int type); // 删除

        void showCollect(int type, String status); // 收藏

        void showHotList(UserHotListVo userHotListVo);//热门榜

        void showYesterdayHotList(UserHotListVo userHotListVo);//昨日话题榜 热门榜
    }

    /**
     * Every request method returns void, so results can reach the screen only through the View
     * callbacks.
     */
    interface Presenter extends IBasePresenter<View> {

        void getClassmateList(int type, long currentTime);// 首页（热门、推荐）列表

        void getReplyMsg();// 点赞、评论列表

        void getFreshList(int type, long currentTime);// 动态列表

        /**
         * The report reason is passed as free text alongside the item id.
         */
        void reportFresh(String fresheId, String reason);

        void delFresh(int type, String id);

        void getCollect(int type, String id, String topType);

        void getHotList();//获取热门榜

        void getYesterdayHotList();//获取昨日热门榜

    }
}
