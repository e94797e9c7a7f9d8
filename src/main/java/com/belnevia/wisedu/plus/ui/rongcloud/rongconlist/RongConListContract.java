/*
 * Defines the message tab's view and presenter. The presenter loads the main and extra data, the
 * discover configuration and in-school info from the server, and refreshes the conversation list.
 * The view receives the Discover configuration through initDiscover.
 */
package com.belnevia.wisedu.plus.ui.rongcloud.rongconlist;

import com.belnevia.wisedu.plus.base.IBasePresenter;
import com.belnevia.wisedu.plus.base.IBaseView;
import com.belnevia.wisedu.plus.model.Discover;

/**
 * The message tab: conversation list, in-school contacts and the contact search configuration.
 */
public interface RongConListContract {
    interface View extends IBaseView {
        void initDiscover(Discover discover);
    }

    interface Presenter extends IBasePresenter<View> {
        void initData();

        void initExtraData();

        void getDiscover();

        void getInnerInfoFromServer();

        void refreshConversationList();
    }
}
