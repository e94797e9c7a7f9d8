/*
 * Presenter that fetches the contribution ranking for one id and hands either the list or a
 * cleaned error message to the view. The error path strips an "api_error_" prefix from the
 * exception message before passing it on.
 */
package unnamed;

import android.text.TextUtils;

import com.belnevia.wisedu.user.bean.ContributionBean;
import com.belnevia.wisedu.user.classmate.topic.TopicContributionListContract;

import java.util.List;

public class TopicContributionListPresenter extends ApiHolder<TopicContributionListContract.View> implements TopicContributionListContract.Presenter {

    public TopicContributionListPresenter(TopicContributionListContract.View mBaseView) {
        this.mBaseView = mBaseView;
    }

    @Override
    public void getContributionList(String crossId) {
        makeRequest(mBaseUserApi.getContributionList(crossId), new AmpResponseCallback<List<ContributionBean>>() {
            @Override
            public void onNextDo(List<ContributionBean> talkList) {
                if (mBaseView != null) {
                    mBaseView.getContributionScuess(talkList);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base error handling runs first, and the view callback comes after it.
                super.onError(e);
                String msg = e.getMessage();
                // For example, the message "api_error_timeout" becomes "timeout". A message
                // without the prefix is passed through, and a null message reaches the view as
                // null.
                if (!TextUtils.isEmpty(msg) && msg.startsWith("api_error_")) {
                    msg = msg.substring("api_error_".length(), msg.length());
                }
                if (mBaseView != null) {
                    mBaseView.getContributionError(msg);
                }
            }
        });
    }
}
