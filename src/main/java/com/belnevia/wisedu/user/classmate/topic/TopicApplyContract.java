/*
 * View.showApplyScuess is called once a submission succeeds. Presenter.applyTopic takes the form
 * as a string map, which CreateTopicActivity fills under "name" and "descr".
 */
package com.belnevia.wisedu.user.classmate.topic;

import com.belnevia.wisedu.plus.base.IBasePresenter;
import com.belnevia.wisedu.plus.base.IBaseView;

import java.util.Map;

/**
 * MVP contract for applying to create a topic.
 */
public interface TopicApplyContract {
    interface View extends IBaseView {
        void showApplyScuess();
    }

    interface Presenter extends IBasePresenter<View> {
        void applyTopic(Map<String, String> map);
    }
}
