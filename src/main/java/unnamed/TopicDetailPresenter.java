/*
 * Presenter for a topic detail screen. One method pages the topic's fresh items, and another loads
 * the hot list and the fresh list together into one ClassmateCircleBean. Two more methods follow
 * or unfollow the topic and report the new state as a boolean. Single requests use makeRequest.
 * The combined load builds its own zipped Observable and subscribes it directly.
 */
package unnamed;

import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.plus.model.Wrapper;
import com.belnevia.wisedu.plus.model.WrapperFun;
import com.belnevia.wisedu.user.bean.ClassmateCircleBean;
import com.belnevia.wisedu.user.classmate.topic.detail.TopicDetailContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailPresenter extends ApiHolder<TopicDetailContract.View> implements TopicDetailContract.Presenter {
    public TopicDetailPresenter(TopicDetailContract.View mBaseView) {
        this.mBaseView = mBaseView;
    }

    @Override
    public void getFreshTalkList(String crossId, long timeFlag, int pageSize) {
        makeRequest(mBaseUserApi.getFreshTalkList(crossId, timeFlag, pageSize), new AmpResponseCallback<List<FreshItem>>() {
            @Override
            public void onNextDo(List<FreshItem> freshItemList) {
                if (mBaseView != null) {
                    mBaseView.showFreshTalkList(freshItemList);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void getAllFreshTalkList(String crossId, long timeFlag, int pageSize) {
        // Both fallback Wrappers below are built on this one list. It starts with capacity 0
        // because it is expected to stay empty unless a request fails.
        List<Throwable> errors = new ArrayList<>(0);
        // Zip waits for one item from each request. onErrorReturnItem turns a failed request into
        // a Wrapper instead of an error, so one failing request does not cancel the other.
        // WrapperFun then turns each Wrapper into a List<FreshItem>.
        Observable<ClassmateCircleBean> observable =
                Observable.zip(mBaseUserApi.getHotFreshList(crossId)
                                .onErrorReturnItem(new Wrapper(errors))
                                .map(new WrapperFun<List<FreshItem>>()),
                        mBaseUserApi.getFreshTalkList(crossId, timeFlag, pageSize)
                                .onErrorReturnItem(new Wrapper(errors))
                                .map(new WrapperFun<List<FreshItem>>()),
                        new BiFunction<List<FreshItem>, List<FreshItem>, ClassmateCircleBean>() {
                            @Override
                            public ClassmateCircleBean apply(List<FreshItem> topFreshLists, List<FreshItem> freshLists) throws Exception {
                                ClassmateCircleBean classmateCircleBean = new ClassmateCircleBean();
                                // Only the first hot item is used, and it is flagged isHot. When
                                // the hot list is empty, the bean gets no hot item.
                                if (!ListUtils.isEmpty(topFreshLists)) {
                                    FreshItem hotItem = topFreshLists.get(0);
                                    hotItem.isHot = true;
                                    classmateCircleBean.setHotFreshItem(hotItem);
                                }
                                // The fresh list is stored as received, even when the hot item
                                // also appears in it.
                                classmateCircleBean.setFreshItemList(freshLists);
                                return classmateCircleBean;
                            }
                        });
        // This chain is subscribed directly rather than through makeRequest. The requests run on
        // the io scheduler and the result is delivered on the Android main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AmpResponseCallback<ClassmateCircleBean>() {
                    @Override
                    public void onNextDo(ClassmateCircleBean classmateCircleBean) {
                        notifyAllFreshTalkList(classmateCircleBean);
                    }

                    public void notifyAllFreshTalkList(ClassmateCircleBean classmateCircleBean) {
                        if (mBaseView != null) {
                            mBaseView.showAllFreshTalkList(classmateCircleBean);
                        }
                    }
                });
    }

    @Override
    public void followCrossTalk(String crossId) {
        makeRequest(mBaseUserApi.followCrossTalk(crossId), new AmpResponseCallback<Object>() {
            @Override
            public void onNextDo(Object object) {
                if (mBaseView != null) {
                    // true signals that the topic is now followed. The unfollow path below passes
                    // false.
                    mBaseView.showFollowResult(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void unfollowCrossTalk(String crossId) {
        makeRequest(mBaseUserApi.unFollowCrossTalk(crossId), new AmpResponseCallback<Object>() {
            @Override
            public void onNextDo(Object object) {
                if (mBaseView != null) {
                    mBaseView.showFollowResult(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
