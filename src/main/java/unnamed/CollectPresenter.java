/*
 * Presenter that loads a user's collected items and toggles whether one item is collected. Each
 * request goes through the inherited makeRequest with the inherited user API. Each callback's
 * onNextDo passes the result to mBaseView only when a view is attached. The presenter holds no
 * state of its own apart from the view passed to the constructor.
 */
package unnamed;

import com.belnevia.wisedu.user.bean.FreshCollectVo;
import com.belnevia.wisedu.user.collect.CollectContract;

import java.util.HashMap;
import java.util.List;

public class CollectPresenter extends ApiHolder<CollectContract.View>
        implements CollectContract.Presenter {

    public CollectPresenter(CollectContract.View mBaseView) {
        this.mBaseView = mBaseView;
    }

    @Override
    public void getCollectList(int type, long mark) {
        makeRequest(mBaseUserApi.getCollectList(type, mark), new AmpResponseCallback<List<FreshCollectVo>>() {
            @Override
            public void onNextDo(List<FreshCollectVo> fresCollectVos) {
                if (mBaseView != null) {
                    mBaseView.showCollectList(fresCollectVos);
                }
            }
        });
    }

    @Override
    public void getCollect(final int position, String fid, String toggle) {
        // The request body has exactly two keys, freshId and toggle, and both values are passed on
        // unchanged.
        HashMap<String, String> data = new HashMap<>(2);
        data.put("freshId", fid);
        data.put("toggle", toggle);
        makeRequest(mBaseUserApi.collect(data), new AmpResponseCallback<Object>() {
            @Override
            public void onNextDo(Object object) {
                if (mBaseView != null) {
                    // The server's reply object is ignored. Only the captured list position goes
                    // back, so the view can update the row that was toggled.
                    mBaseView.showCollect(position);
                }
            }
        });
    }
}
