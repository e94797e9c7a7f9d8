/*
 * Presenter that submits a topic application as a key/value map through makeRequest. It tells the
 * view on success and reports failures with alertApiErrorMsg.
 */
package unnamed;

import com.belnevia.wisedu.user.classmate.topic.TopicApplyContract;

import java.util.Map;

public class TopicApplyPresenter extends ApiHolder<TopicApplyContract.View> implements TopicApplyContract.Presenter {

    public TopicApplyPresenter(TopicApplyContract.View mBaseView) {
        this.mBaseView = mBaseView;
    }

    @Override
    public void applyTopic(Map<String, String> map) {
        makeRequest(mBaseUserApi.applyTopic(map), new AmpResponseCallback<Object>() {
            @Override
            public void onNextDo(Object object) {

                if (mBaseView != null) {
                    mBaseView.showApplyScuess();
                }
            }

            @Override
            public void onError(Throwable e) {
                // This override replaces the base onError, so alertApiErrorMsg is the only error
                // handling and super.onError is not called.
                alertApiErrorMsg(mBaseView, e);
            }
        });
    }
}
