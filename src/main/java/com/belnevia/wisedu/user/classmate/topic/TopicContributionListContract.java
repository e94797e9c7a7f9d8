/*
 * Presenter.getContributionList takes a topic id, which TopicContributionListActivity fills from
 * its "talkId" extra. It answers with the rows through getContributionScuess or with a message
 * through getContributionError.
 */
package com.belnevia.wisedu.user.classmate.topic;

import com.belnevia.wisedu.plus.base.IBasePresenter;
import com.belnevia.wisedu.plus.base.IBaseView;
import com.belnevia.wisedu.user.bean.ContributionBean;

import java.util.List;

/**
 * MVP contract for a topic's contributor ranking.
 */
public interface TopicContributionListContract {
    interface View extends IBaseView {
        void getContributionScuess(List<ContributionBean> list);

        void getContributionError(String errorMsg);
    }

    interface Presenter extends IBasePresenter<View> {
        void getContributionList(String crossId);
    }
}
