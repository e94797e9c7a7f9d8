/*
 * Pairs a class-member view with its presenter: the presenter fetches the members for a class id,
 * and the view receives them as a list through showClassUserList.
 */
package com.belnevia.wisedu.plus.ui.myclass;

import com.belnevia.wisedu.plus.base.IBasePresenter;
import com.belnevia.wisedu.plus.base.IBaseView;
import com.belnevia.wisedu.plus.model.UserComplete;

import java.util.List;

/**
 * The member list of a class.
 */
public interface MyClassContract {
    interface View extends IBaseView {
        void showClassUserList(List<UserComplete> userCompleteList);
    }

    interface Presenter extends IBasePresenter<View> {
        void getClassUserList(String classId);
    }
}
