/*
 * Splits the home recommend screen into a View that receives blocks of the feed and a Presenter
 * that requests them. Presenter methods return nothing, so every result reaches the screen only
 * through one of the View's show methods. Nothing in the contract fixes an order between requests,
 * so each block has to be shown on its own.
 */
package com.belnevia.wisedu.consult.feature;

import android.support.annotation.Nullable;

import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.campus.mvp.model.bean.Poster;
import com.belnevia.wisedu.plus.model.HomeApp;
import com.belnevia.wisedu.plus.model.TodayTao;
import com.belnevia.wisedu.user.bean.CardBean;
import com.belnevia.wisedu.user.bean.RecommendInfo;
import com.belnevia.wisedu.user.bean.TopicBean;

import java.util.List;

/**
 * The home recommend feed: cards, articles by role, posters, apps and the tao card.
 */
public interface RecommendContract {

    interface View {
        /**
         * The topic is annotated Nullable, so implementations must cope with no topic.
         */
        void showTopicBean(@Nullable TopicBean topicBean);

        void showAppList(List<HomeApp> list);

        void showPoster(List<Poster> posterList);

        void showTaoList(List<TodayTao> todayTaoList);

        void showCardList(List<CardBean> cardList);

        /**
         * The two recommend-list methods take the same element type, FreshItem, but are kept
         * apart, so a result can be shown differently depending on which one receives it.
         */
        void showRecommendListByLoad(List<FreshItem> list);

        void showRecommendList(List<FreshItem> recommendList);

        /**
         * The boolean has the same name as the argument of getConsultCard.
         */
        void showConsultCard(boolean onlyTenant, RecommendInfo recommendInfo);

        void showRecommendListByRole(String role, RecommendInfo recommendInfo);

        void showRecommendInfo(RecommendInfo recommendInfo);
    }

    interface Presenter {
        /**
         * lastId is an int, while the cpdailyId arguments below are long.
         */
        void getTopicBean(String channelId, int lastId);

        void getTopicPoster(String parentId);

        void getPosterList(String parentId);

        void getHomeAppList();

        void getCardList();

        void getTaoList();

        /**
         * The student and teacher variants take the same four arguments. getRecommendInfo adds a
         * long cpdailyId as its third argument.
         */
        void getStudentVersionRecommendInfo(String parentId, int topicId, String welfareOneParentId, String welfareTwoParentId);

        void getTeacherVersionRecommendInfo(String parentId, int topicId, String welfareOneParentId, String welfareTwoParentId);

        void getRecommendInfo(String parentId, int topicId, long cpdailyId, String welfareOneParentId, String welfareTwoParentId);

        void getRecommendList(long cpdailyId);

        void getRecommendListByLoad(long cpdailyId);

        /**
         * Takes the same onlyTenant flag that showConsultCard receives.
         */
        void getConsultCard(boolean onlyTenant);
    }
}
