/*
 * Presenter for the topic list screen. getTalkBean loads the followed talks and the general talk
 * list in parallel and passes them to the view together as one FollowTalkBean. getTalkList pages
 * the general list, and getMyFollowList reloads only the followed talks.
 */
package unnamed;

import com.belnevia.wisedu.plus.model.FollowTalkBean;
import com.belnevia.wisedu.plus.model.Wrapper;
import com.belnevia.wisedu.plus.model.WrapperFun;
import com.belnevia.wisedu.user.bean.TalkBean;
import com.belnevia.wisedu.user.classmate.topic.follow.TopicContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TopicPresenter extends ApiHolder<TopicContract.View> implements TopicContract.Presenter {
    public TopicPresenter(TopicContract.View mBaseView) {
        this.mBaseView = mBaseView;
    }

    @Override
    public void getTalkBean() {
        // Shared by both fallback Wrappers in the zip below.
        List<Throwable> errors = new ArrayList<>(0);
        // The two requests use the same arguments as getMyFollowList and getTalkList(0). A failed
        // request is turned into a Wrapper, which WrapperFun maps to a list, so one failure does
        // not stop zip from combining the results.
        Observable<FollowTalkBean> observable =
                Observable.zip(mBaseUserApi.getMyFollowTalkList(10, 0)
                                .onErrorReturnItem(new Wrapper(errors))
                                .map(new WrapperFun<List<TalkBean>>()),
                        mBaseUserApi.getTalkList("", 20, 0)
                                .onErrorReturnItem(new Wrapper(errors))
                                .map(new WrapperFun<List<TalkBean>>()),
                        new BiFunction<List<TalkBean>, List<TalkBean>, FollowTalkBean>() {
                            @Override
                            public FollowTalkBean apply(List<TalkBean> followTalks, List<TalkBean> talks) throws Exception {
                                FollowTalkBean followTalkBean = new FollowTalkBean();
                                // Each list is stored as delivered, and no merging or filtering is
                                // done.
                                followTalkBean.followList = followTalks;
                                followTalkBean.list = talks;
                                return followTalkBean;
                            }
                        });
        // The requests run on the io scheduler and the result is delivered on the main thread.
        // This chain is subscribed directly rather than through makeRequest.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AmpResponseCallback<FollowTalkBean>() {

                    @Override
                    public void onNextDo(FollowTalkBean followTalkBean) {
                        notifyTalkBean(followTalkBean);
                    }

                    public void notifyTalkBean(FollowTalkBean followTalkBean) {
                        if (mBaseView != null) {
                            mBaseView.showTalkBean(followTalkBean);
                        }
                    }

                    // After the base handling, the view receives null, so showTalkBean must accept
                    // a null bean.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mBaseView != null) {
                            mBaseView.showTalkBean(null);
                        }
                    }

                });
    }

    @Override
    public void getTalkList(int page) {
        // Only the page index changes between calls. The other arguments match the first page
        // loaded by getTalkBean.
        makeRequest(mBaseUserApi.getTalkList("", 20, page), new AmpResponseCallback<List<TalkBean>>() {
            @Override
            public void onNextDo(List<TalkBean> topBean) {
                if (mBaseView != null) {
                    mBaseView.showTalkList(topBean);
                }
            }
        });
    }

    @Override
    public void getMyFollowList() {
        makeRequest(mBaseUserApi.getMyFollowTalkList(10, 0), new AmpResponseCallback<List<TalkBean>>() {
            @Override
            public void onNextDo(List<TalkBean> talkBeans) {
                if (mBaseView != null) {
                    mBaseView.showFollowList(talkBeans);
                }
            }
        });
    }
}
