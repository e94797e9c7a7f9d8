/*
 * Issues the circle feed's server requests through the inherited makeRequest and mBaseUserApi, and
 * hands each answer to the matching show method of the view in mBaseView. Every callback checks
 * mBaseView for null before touching it. Only two requests handle errors themselves: delete shows
 * the API error text as a warning, and yesterday's hot list calls its show method with null. Row
 * indexes and toggles passed in are captured and echoed back with the result so the view can
 * update the right row.
 */
package unnamed;

import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.user.bean.ClassmateCircleBean;
import com.belnevia.wisedu.user.bean.ReplyMsgBean;
import com.belnevia.wisedu.user.bean.UserHotListVo;
import com.belnevia.wisedu.user.classmate.ClassmateCircleContract;

import java.util.HashMap;
import java.util.List;

/**
 * The circle feed's requests; each answer goes to the matching show* of an attached view.
 */
public class ClassmateCirclePresenter extends ApiHolder<ClassmateCircleContract.View>
        implements ClassmateCircleContract.Presenter {

    /**
     * Stores the view in the field inherited from ApiHolder, which every callback below reads.
     */
    public ClassmateCirclePresenter(ClassmateCircleContract.View mBaseView) {
        this.mBaseView = mBaseView;
    }

    /**
     * The first page: type is the page size, currentTime the cursor (0 for the newest).
     */
    @Override
    public void getClassmateList(int type, long currentTime) {
        // type and currentTime go straight to getClassmateCircle, and the whole answer bean is
        // passed to showClassmateCircleData.
        makeRequest(mBaseUserApi.getClassmateCircle(type, currentTime), new AmpResponseCallback<ClassmateCircleBean>() {
            @Override
            public void onNextDo(ClassmateCircleBean classmateCircleBean) {
                if (mBaseView != null) {
                    mBaseView.showClassmateCircleData(classmateCircleBean);
                }
            }
        });
    }

    @Override
    public void getReplyMsg() {
        makeRequest(mBaseUserApi.getUnreadReply(), new AmpResponseCallback<ReplyMsgBean>() {
            @Override
            public void onNextDo(ReplyMsgBean replyMsgBean) {
                if (mBaseView != null) {
                    mBaseView.showFreshReply(replyMsgBean);
                }
            }
        });
    }

    /**
     * The next page: type posts older than currentTime.
     */
    @Override
    public void getFreshList(int type, long currentTime) {
        // Takes the same two arguments as getClassmateList but is answered with a bare list of
        // FreshItem rather than the circle bean.
        makeRequest(mBaseUserApi.getFreshList(type, currentTime), new AmpResponseCallback<List<FreshItem>>() {
            @Override
            public void onNextDo(List<FreshItem> freshItems) {
                if (mBaseView != null) {
                    mBaseView.showFreshList(freshItems);
                }
            }
        });
    }

    @Override
    public void reportFresh(String fresheId, String reason) {
        // Sized for its two entries, freshId and reason, which make up the report request's data.
        HashMap<String, String> data = new HashMap<>(2);
        data.put("freshId", fresheId);
        data.put("reason", reason);
        // The answer's content is ignored; success alone triggers showReportFresh, and a failure
        // calls no view method here.
        makeRequest(mBaseUserApi.reportFresh(data), new AmpResponseCallback<Object>() {
            @Override
            public void onNextDo(Object object) {
                if (mBaseView != null) {
                    mBaseView.showReportFresh();
                }
            }
        });
    }

    /**
     * type is the row's index, echoed back through showDelFresh.
     */
    @Override
    public void delFresh(final int type, String id) {
        // Only freshId is sent; type stays local and is captured by the callback to name the row
        // afterwards.
        HashMap<String, String> data = new HashMap<>(1);
        data.put("freshId", id);
        makeRequest(mBaseUserApi.deleteFresh(data), new AmpResponseCallback<Object>() {
            @Override
            public void onNextDo(Object object) {
                if (mBaseView != null) {
                    mBaseView.showDelFresh(type);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // The base handling runs first, then the API's error text is shown to the user as
                // a warning.
                super.onError(throwable);
                if (mBaseView != null) {
                    mBaseView.alertWarn(getApiErrorMsg(throwable));
                }
            }
        });
    }

    /**
     * Same request as CollectPresenter.getCollect; the row index and the toggle (DO / UNDO) come
     * back through showCollect.
     */
    @Override
    public void getCollect(final int type, String id, final String topType) {
        HashMap<String, String> data = new HashMap<>(2);
        data.put("freshId", id);
        // topType is both the toggle sent to the server and, on success, the value handed back
        // with the row index so the view can set that row's state.
        data.put("toggle", topType);
        makeRequest(mBaseUserApi.collect(data), new AmpResponseCallback<Object>() {
            @Override
            public void onNextDo(Object object) {
                if (mBaseView != null) {
                    mBaseView.showCollect(type, topType);
                }
            }
        });
    }

    @Override
    public void getHotList() {
        makeRequest(mBaseUserApi.getHotUserList(), new AmpResponseCallback<UserHotListVo>() {
            @Override
            public void onNextDo(UserHotListVo userHotListVo) {
                if (mBaseView != null) {
                    mBaseView.showHotList(userHotListVo);
                }
            }
        });
    }

    @Override
    public void getYesterdayHotList() {
        makeRequest(mBaseUserApi.getYesterdayHotUserList(), new AmpResponseCallback<UserHotListVo>() {
            @Override
            public void onNextDo(UserHotListVo userHotListVo) {
                if (mBaseView != null) {
                    mBaseView.showYesterdayHotList(userHotListVo);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (mBaseView != null) {
                    // A failure still calls the view, with null, so showYesterdayHotList must
                    // accept a missing list.
                    mBaseView.showYesterdayHotList(null);
                }
            }
        });
    }
}
