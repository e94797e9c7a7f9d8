package unnamed;

import com.belnevia.wisedu.campus.im.IMHelper;
import com.belnevia.wisedu.plus.model.Discover;
import com.belnevia.wisedu.plus.model.InnerInfo;
import com.belnevia.wisedu.plus.ui.rongcloud.rongconlist.RongConListContract;
import com.belnevia.wisedu.plus.ui.rongcloud.rongconlist.RongConListFragment;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * Loads what the message tab shows besides the conversations: the blacklist (whose private chats
 * leave the list), the in-school contacts and the contact search configuration. Works without a
 * view too, for a refresh asked while the tab is away.
 */
public class RongConListPresenter extends ApiHolder<RongConListContract.View> implements RongConListContract.Presenter {

    public RongConListPresenter(RongConListContract.View mBaseView) {
        this.mBaseView = mBaseView;
    }

    /**
     * Drops the private chats with users on the blacklist.
     */
    @Override
    public void initData() {
        makeRequest(mRongImApi.getBlackList(), new AmpResponseCallback<List<String>>() {
            @Override
            public void onNextDo(List<String> blackList) {
                if (ListUtils.isEmpty(blackList)) {
                    return;
                }
                for (String userId : blackList) {
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, userId);
                }
                IMHelper.saveAppMsgConversations();
                RongConListFragment.postRefreshCustomConListEvent();
            }
        });
    }

    /**
     * Nothing more: the view fetches the contacts itself through getInnerInfoFromServer.
     */
    @Override
    public void initExtraData() {
    }

    @Override
    public void getDiscover() {
        makeRequest(mRongImApi.getDiscover(), new AmpResponseCallback<Discover>() {
            @Override
            public void onNextDo(Discover discover) {
                if (mBaseView != null) {
                    mBaseView.initDiscover(discover);
                }
            }
        });
    }

    /**
     * Stores the in-school contacts, which name the private chats.
     */
    @Override
    public void getInnerInfoFromServer() {
        makeRequest(mRongImApi.getInnerInfo(), new AmpResponseCallback<List<InnerInfo>>() {
            @Override
            public void onNextDo(List<InnerInfo> innerInfos) {
                if (innerInfos != null) {
                    IMHelper.saveContacts(innerInfos);
                }
            }
        });
    }

    /**
     * Reloads the list and the search configuration; the view's refresh ends when the latter
     * arrives.
     */
    @Override
    public void refreshConversationList() {
        RongConListFragment.postRefreshCustomConListEvent();
        getDiscover();
    }
}
