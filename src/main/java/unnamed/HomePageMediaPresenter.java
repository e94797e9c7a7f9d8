/*
 * Loads the IM blacklist and adds a user to it through mRongImApi, with makeRequest from
 * ApiHolder. Each result reaches mBaseView only while a view is set, so a reply that arrives after
 * the view was cleared is dropped.
 */
package unnamed;

import com.belnevia.wisedu.plus.ui.teacher.homepage.HomePageMediaContract;

import java.util.List;

public class HomePageMediaPresenter extends ApiHolder<HomePageMediaContract.View>
        implements HomePageMediaContract.Presenter {

    public HomePageMediaPresenter(HomePageMediaContract.View mBaseView) {
        this.mBaseView = mBaseView;
    }

    @Override
    public void getBlackList() {
        makeRequest(mRongImApi.getBlackList(), new AmpResponseCallback<List<String>>() {
            @Override
            public void onNextDo(List<String> blackList) {
                if (mBaseView != null) {
                    mBaseView.showBlackList(blackList);
                }
            }
        });
    }

    @Override
    public void addBlackList(String userId) {
        makeRequest(mRongImApi.addBlackList(userId), new AmpResponseCallback<Object>() {
            @Override
            public void onNextDo(Object o) {
                if (mBaseView != null) {
                    // The success message is shown before addBlackSuccess, which lets the view
                    // update its state.
                    mBaseView.alertSuccess("已加入黑名单");
                    mBaseView.addBlackSuccess();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base error handling runs first. Then the API's error message is shown as a
                // warning.
                super.onError(e);
                if (mBaseView != null) {
                    mBaseView.alertWarn(getApiErrorMsg(e));
                }
            }
        });
    }
}
