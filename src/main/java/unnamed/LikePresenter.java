/*
 * Sends the id and toggle as a two-entry map through mBaseUserApi.like. On success or failure, the
 * same holder and object go back through showLikeState, so the view can update or restore that one
 * row.
 */
package unnamed;

import com.belnevia.wisedu.user.bean.PublishResult;
import com.belnevia.wisedu.user.like.LikeContract;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

import java.util.HashMap;

/**
 * Like (DO) or unlike (UNDO) of a post or comment by id; the row's holder and item go back with
 * the result through showLikeState.
 */
public class LikePresenter extends ApiHolder<LikeContract.View> {

    public LikePresenter(LikeContract.View mBaseView) {
        this.mBaseView = mBaseView;
    }

    public void doLike(String toggle, final ViewHolder holder, final Object object, String id) {
        // The map holds exactly the two request fields, so its capacity is 2.
        HashMap<String, String> data = new HashMap<>(2);
        data.put("id", id);
        data.put("toggle", toggle);
        makeRequest(mBaseUserApi.like(data), new AmpResponseCallback<PublishResult>() {
            @Override
            public void onNextDo(PublishResult result) {
                if (mBaseView != null) {
                    // true with the server's PublishResult means the like or unlike was accepted.
                    mBaseView.showLikeState(true, result, holder, object);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (mBaseView != null) {
                    // false with a null result lets the view undo a state it may have changed
                    // ahead of the reply. The warning then shows the API's message.
                    mBaseView.showLikeState(false, null, holder, object);
                    mBaseView.alertWarn(getApiErrorMsg(throwable));
                }
            }
        });
    }
}
