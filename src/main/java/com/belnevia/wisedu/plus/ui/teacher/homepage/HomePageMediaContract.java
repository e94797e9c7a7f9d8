package com.belnevia.wisedu.plus.ui.teacher.homepage;

import com.belnevia.wisedu.plus.base.IBasePresenter;
import com.belnevia.wisedu.plus.base.IBaseView;

import java.util.List;

/**
 * The home page of a media account or teacher: blacklist state and adding to it.
 */
public interface HomePageMediaContract {
    interface View extends IBaseView {
        void showBlackList(List<String> blackList);

        void addBlackSuccess();
    }

    interface Presenter extends IBasePresenter<View> {
        void getBlackList();

        void addBlackList(String userId);
    }
}
