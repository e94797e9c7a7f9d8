/*
 * Loads home-page and recommendation data through mBaseUserApi and mBaseTaoApi and hands each
 * result to mBaseView, checking it for null before every call. Single-source methods pass one
 * request to makeRequest with a callback, and some of them also override onError so the view still
 * gets an empty list. The composite methods build one stream per source, each with
 * onErrorReturnItem substituting a fallback wrapper and a map unwrapping it. They zip those
 * streams into one RecommendInfo on Schedulers.io and deliver it on the main thread. When
 * welfareOneParentId is non-empty, two product lists are also fetched and merged into the welfare
 * list through fastjson.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.campus.mvp.model.bean.Poster;
import com.belnevia.wisedu.consult.feature.RecommendContract;
import com.belnevia.wisedu.plus.model.HomeApp;
import com.belnevia.wisedu.plus.model.TodayTao;
import com.belnevia.wisedu.plus.model.Wrapper;
import com.belnevia.wisedu.plus.model.WrapperFun;
import com.belnevia.wisedu.plus.model.WrapperWelfare;
import com.belnevia.wisedu.plus.model.WrapperWelfareFun;
import com.belnevia.wisedu.user.bean.CardBean;
import com.belnevia.wisedu.user.bean.RecommendInfo;
import com.belnevia.wisedu.user.bean.TopicBean;
import com.belnevia.wisedu.user.bean.WelfareAgencyBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Function4;
import io.reactivex.functions.Function5;
import io.reactivex.functions.Function6;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * mBaseView, mBaseUserApi and mBaseTaoApi are used here but not declared here; they come through
 * ApiHolder.
 */
public class RecommendPresenter extends ApiHolder<RecommendContract.View> implements RecommendContract.Presenter{
    public RecommendPresenter(RecommendContract.View baseView) {
        mBaseView = baseView;
    }

    @Override
    public void getTopicBean(String channelId, int lastId) {
        // Asks for 10 topics under channelId, passing lastId through unchanged. This callback adds
        // no error handling, so the view is not called when the request fails.
        Observable<Wrapper<TopicBean>> observable = mBaseUserApi.getTopicBean(channelId, 10, lastId);
        AmpResponseCallback<TopicBean> callback = new AmpResponseCallback<TopicBean>() {
            @Override
            public void onNextDo(TopicBean topicBean) {
                showTopicBean(topicBean);
            }

            private void showTopicBean(TopicBean topicBean) {
                if(mBaseView != null){
                    mBaseView.showTopicBean(topicBean);
                }
            }
        };
        makeRequest(observable, callback);
    }

    @Override
    public void getTopicPoster(String parentId) {
        // Reads the service banner for parentId but delivers it through showPoster, the same view
        // method that getPosterList uses.
        Observable<Wrapper<List<Poster>>> observable = mBaseUserApi.getServiceBanner(parentId);
        makeRequest(observable, new AmpResponseCallback<List<Poster>>() {
            @Override
            public void onNextDo(List<Poster> postRes) {
                if(mBaseView != null){
                    mBaseView.showPoster(postRes);
                }
            }
        });
    }

    @Override
    public void getPosterList(String parentId){
        Observable<Wrapper<List<Poster>>> observable = mBaseUserApi.getPosterList(parentId);

        makeRequest(observable, new AmpResponseCallback<List<Poster>>() {

            @Override
            public void onNextDo(List<Poster> posterList) {
                if(mBaseView != null){
                    mBaseView.showPoster(posterList);
                }
            }

            @Override
            public void onError(Throwable e) {
                // After the base handling, the view gets an empty list, so showPoster is called on
                // both success and failure.
                super.onError(e);
                if(mBaseView != null){
                    mBaseView.showPoster(new ArrayList<Poster>());
                }
            }
        });
    }

    @Override
    public void getHomeAppList() {
        Observable<Wrapper<List<HomeApp>>> observable = mBaseUserApi.getHomeAppList();
        makeRequest(observable, new AmpResponseCallback<List<HomeApp>>() {
            @Override
            public void onNextDo(List<HomeApp> homeApps) {
                if(mBaseView != null){
                    mBaseView.showAppList(homeApps);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Same pattern as getPosterList: on failure, showAppList receives an empty list
                // instead of nothing.
                super.onError(e);
                if(mBaseView != null){
                    mBaseView.showAppList(new ArrayList<HomeApp>());
                }
            }
        });
    }

    @Override
    public void getCardList() {
        makeRequest(mBaseUserApi.getCardList(), new AmpResponseCallback<List<CardBean>>() {
            @Override
            public void onNextDo(List<CardBean> cardBeans) {
                if (mBaseView != null) {
                    // A null success payload is replaced with an empty list, so showCardList never
                    // receives null from either path.
                    if (cardBeans == null) {
                        cardBeans = new ArrayList<>();
                    }
                    mBaseView.showCardList(cardBeans);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (mBaseView != null) {
                    mBaseView.showCardList(new ArrayList<CardBean>());
                }
            }
        });
    }

    @Override
    public void getTaoList() {
        // The arguments are passed as they stand. Without an onError override here, a failure
        // never reaches showTaoList.
        Observable<Wrapper<List<TodayTao>>> observable = mBaseTaoApi.getTaoList("", 10, 0L, 2, null);
        makeRequest(observable, new AmpResponseCallback<List<TodayTao>>() {
            @Override
            public void onNextDo(List<TodayTao> taoList) {
                if(mBaseView != null){
                    mBaseView.showTaoList(taoList);
                }
            }
        });
    }

    @Override
    public void getStudentVersionRecommendInfo(String parentId, int topicId, String welfareOneParentId, String welfareTwoParentId) {
        // One empty list per type is shared by every fallback in this call. If both the campus and
        // the tenant requests fail, RecommendInfo holds the same list object for both.
        List<TodayTao> emptyTaoList = new ArrayList<>(0);
        List<FreshItem> emptyFreshItem =  new ArrayList<>(0);
        //福利为空，则不请求福利
        if(TextUtils.isEmpty(welfareOneParentId)){
            /**
             * zip 合并请求
             * 出错时返回空的 Wrapper<T>，再 map（Wrapper<T>  -----------> T）
             */
            Observable<TopicBean> topicBeanObservable = mBaseUserApi
                    .getTopicBean(parentId, 10, topicId)
                    .onErrorReturnItem(new Wrapper<TopicBean>(new TopicBean()))
                    .map(new WrapperFun<TopicBean>());
            // Each source ends in its own fallback, so a failed request becomes an empty value
            // instead of an error that would end the zip.
            Observable<List<TodayTao>> taoListObservable = mBaseTaoApi
                    .getTaoListV6(10, 0L)
                    .onErrorReturnItem(new Wrapper<List<TodayTao>>(emptyTaoList))
                    .map(new WrapperFun<List<TodayTao>>());
            Observable<List<FreshItem>> campusObservable = mBaseUserApi
                    .getCpdailyRecommendList(0L, 0L, 10)
                    .onErrorReturnItem(new Wrapper<List<FreshItem>>(emptyFreshItem))
                    .map(new WrapperFun<List<FreshItem>>());
            Observable<List<FreshItem>> tanantObservable = mBaseUserApi
                    .getTenantRecommendList(0L, 0L, 10)
                    .onErrorReturnItem(new Wrapper<List<FreshItem>>(emptyFreshItem))
                    .map(new WrapperFun<List<FreshItem>>());
            // zip waits for one value from each of the four sources and combines them
            // positionally. For example, if only the tao request fails, the result still carries
            // the topic, campus and tenant data with an empty tao list.
            Observable.zip(topicBeanObservable, taoListObservable, campusObservable, tanantObservable, new Function4<TopicBean,
                    List<TodayTao>, List<FreshItem>, List<FreshItem>, RecommendInfo>() {

                @Override
                public RecommendInfo apply(TopicBean topicBean, List<TodayTao> taoList, List<FreshItem> campusList, List<FreshItem> tenantList) throws Exception {
                    RecommendInfo recommendInfo = new RecommendInfo();
                    recommendInfo.setTopicBean(topicBean);
                    recommendInfo.setTaoList(taoList);
                    recommendInfo.setCpdailyList(campusList);
                    recommendInfo.setTenantList(tenantList);
                    return recommendInfo;
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AmpResponseCallback<RecommendInfo>() {

                        @Override
                        public void onNextDo(RecommendInfo recommendInfo) {
                            // Delivered with the role "STUDENT" on the main thread, because of the
                            // observeOn placed before subscribe.
                            showInfo(recommendInfo);
                        }

                        private void showInfo(RecommendInfo recommendInfo) {
                            if(mBaseView != null){
                                mBaseView.showRecommendListByRole("STUDENT", recommendInfo);
                            }
                        }
                    });
        }else {
            // With welfare ids present, the same topic, tao, campus and tenant requests are made,
            // plus two product-list requests.
            Observable<TopicBean> topicBean = mBaseUserApi.getTopicBean(parentId, 10, topicId)
                    .onErrorReturnItem(new Wrapper<TopicBean>(new TopicBean()))
                    .map(new WrapperFun<TopicBean>());
            Observable<List<TodayTao>> taoList = mBaseTaoApi.getTaoListV6(10, 0L)
                    .onErrorReturnItem(new Wrapper<List<TodayTao>>(emptyTaoList))
                    .map(new WrapperFun<List<TodayTao>>());
            // These streams are raw Observables, so the zip function receives their values as
            // Object, and apply converts them with fastjson.
            Observable student_HomePage = mBaseUserApi.getProductList(welfareOneParentId).onErrorReturnItem(new WrapperWelfare<>()).map(new WrapperWelfareFun<>());
            // Requested with welfareTwoParentId as given. Its result is used only when the first
            // list has fewer than 4 entries.
            Observable student_BottomPage = mBaseUserApi.getProductList(welfareTwoParentId).onErrorReturnItem(new WrapperWelfare()).map(new WrapperWelfareFun());
            Observable<List<FreshItem>> campusList = mBaseUserApi.
                    getCpdailyRecommendList(0L, 0L, 10).
                    onErrorReturnItem(new Wrapper<List<FreshItem>>(emptyFreshItem)).
                    map(new WrapperFun<List<FreshItem>>());
            Observable<List<FreshItem>> tenantList = mBaseUserApi.getTenantRecommendList(0L, 0L, 10)
                    .onErrorReturnItem(new Wrapper<List<FreshItem>>(emptyFreshItem))
                    .map(new WrapperFun<List<FreshItem>>());
            // Six sources zipped in this order: topic, tao, first products, second products,
            // campus, tenant. The order of apply's parameters must match this order.
            Observable.zip(topicBean, taoList, student_HomePage,
                    student_BottomPage, campusList, tenantList, new Function6<TopicBean,
                    List<TodayTao>, Object, Object, List<FreshItem>,
                    List<FreshItem>, RecommendInfo>() {
                /**
                 * 福利列表通过 {@link com.alibaba.fastjson.JSON } 转换，解析失败时不设置福利列表
                 */
                @Override
                public RecommendInfo apply(TopicBean topicBean,
                                           List<TodayTao> taoList,
                                           Object student_HomePage,
                                           Object student_BottomPage,
                                           List<FreshItem> campusList,
                                           List<FreshItem> tenantList) throws Exception {
                    RecommendInfo recommendInfo = new RecommendInfo();
                    recommendInfo.setTopicBean(topicBean);
                    recommendInfo.setTaoList(taoList);
                    recommendInfo.setCpdailyList(campusList);
                    recommendInfo.setTenantList(tenantList);
                    try {
                        // Serialising to a JSON string and parsing it back turns whatever the
                        // product stream emitted into WelfareAgencyBean objects. If the parse
                        // yields null, the welfare list is set to null.
                        List<WelfareAgencyBean> list = JSON.parseArray(JSON.toJSONString(student_HomePage), WelfareAgencyBean.class);
                        if (list != null && list.size() < 4) {
                            // 第一个列表不足 4 条时，补上第二个列表，分类设为 4
                            List<WelfareAgencyBean> secondList = JSON.parseArray(JSON.toJSONString(student_BottomPage), WelfareAgencyBean.class);
                            if (!ListUtils.isEmpty(secondList)) {
                                for (WelfareAgencyBean bean : secondList) {
                                    bean.category = 4L;
                                }
                                // For example, 2 entries in the first list and 3 in the second
                                // give 5, and the last 3 carry category 4. With 4 or more entries
                                // in the first list, the second list is parsed but not used.
                                list.addAll(secondList);
                            }
                        }
                        // Reached only when both parses succeed. Otherwise the catch leaves the
                        // welfare list unset, while topic, tao, campus and tenant data are still
                        // returned.
                        recommendInfo.setWelfareList(list);
                    } catch (Exception e) {
                    }
                    return recommendInfo;
                }
            })  .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AmpResponseCallback<RecommendInfo>() {
                @Override
                public void onNextDo(RecommendInfo recommendInfo) {
                    // The welfare branch delivers to the same view call with the same "STUDENT"
                    // role as the branch without welfare.
                    showInfo(recommendInfo);
                }

                private void showInfo(RecommendInfo recommendInfo) {
                    if(mBaseView != null){
                        mBaseView.showRecommendListByRole("STUDENT", recommendInfo);
                    }
                }
            });
        }
    }



    /**
     * Mirrors getStudentVersionRecommendInfo but never requests the campus list, and it delivers
     * with the role "TEACHER".
     */
    @Override
    public void getTeacherVersionRecommendInfo(String parentId, int topicId, String welfareOneParentId, String welfareTwoParentId) {
        List<TodayTao> emptyTaoList = new ArrayList<>(0);
        List<FreshItem> emptyFreshItem =  new ArrayList<>(0);
        //福利为空，则不请求福利
        if(TextUtils.isEmpty(welfareOneParentId)){
            /**
             * zip 合并请求
             * 出错时返回空的 Wrapper<T>，再 map（Wrapper<T>  -----------> T）
             */
            Observable<TopicBean> topicBeanObservable = mBaseUserApi
                    .getTopicBean(parentId, 10, topicId)
                    .onErrorReturnItem(new Wrapper<TopicBean>(new TopicBean()))
                    .map(new WrapperFun<TopicBean>());
            Observable<List<TodayTao>> taoListObservable = mBaseTaoApi
                    .getTaoListV6(10, 0L)
                    .onErrorReturnItem(new Wrapper<List<TodayTao>>(emptyTaoList))
                    .map(new WrapperFun<List<TodayTao>>());

            Observable<List<FreshItem>> tanantObservable = mBaseUserApi
                    .getTenantRecommendList(0L, 0L, 10)
                    .onErrorReturnItem(new Wrapper<List<FreshItem>>(emptyFreshItem))
                    .map(new WrapperFun<List<FreshItem>>());
            // Three sources only. The cpdaily list of the resulting RecommendInfo is never set
            // here.
            Observable.zip(topicBeanObservable, taoListObservable, tanantObservable, new Function3<TopicBean,
                    List<TodayTao>, List<FreshItem>, RecommendInfo>() {
                @Override
                public RecommendInfo apply(TopicBean topicBean,
                                           List<TodayTao> taoList,
                                           List<FreshItem> tenantList) throws Exception {
                    RecommendInfo recommendInfo = new RecommendInfo();
                    recommendInfo.setTopicBean(topicBean);
                    recommendInfo.setTaoList(taoList);
                    recommendInfo.setTenantList(tenantList);
                    return recommendInfo;
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AmpResponseCallback<RecommendInfo>() {

                        @Override
                        public void onNextDo(RecommendInfo recommendInfo) {
                            showInfo(recommendInfo);
                        }

                        private void showInfo(RecommendInfo recommendInfo) {
                            if(mBaseView != null){
                                // Reports the role "TEACHER" so the view can lay out the same
                                // RecommendInfo differently from the student case.
                                mBaseView.showRecommendListByRole("TEACHER", recommendInfo);
                            }
                        }
                    });
        }else {
            Observable<TopicBean> topicBean = mBaseUserApi.getTopicBean(parentId, 10, topicId)
                    .onErrorReturnItem(new Wrapper<TopicBean>(new TopicBean()))
                    .map(new WrapperFun<TopicBean>());
            Observable<List<TodayTao>> taoList = mBaseTaoApi.getTaoListV6(10, 0L)
                    .onErrorReturnItem(new Wrapper<List<TodayTao>>(emptyTaoList))
                    .map(new WrapperFun<List<TodayTao>>());
            // Same pair of product requests as in the student version, parsed and merged the same
            // way in apply below.
            Observable student_HomePage = mBaseUserApi.getProductList(welfareOneParentId).onErrorReturnItem(new WrapperWelfare<>()).map(new WrapperWelfareFun<>());
            Observable student_BottomPage = mBaseUserApi.getProductList(welfareTwoParentId).onErrorReturnItem(new WrapperWelfare()).map(new WrapperWelfareFun());

            Observable<List<FreshItem>> tenantList = mBaseUserApi.getTenantRecommendList(0L, 0L, 10)
                    .onErrorReturnItem(new Wrapper<List<FreshItem>>(emptyFreshItem))
                    .map(new WrapperFun<List<FreshItem>>());
            // Five sources in this order: topic, tao, first products, second products, tenant. The
            // order of apply's parameters must match it.
            Observable.zip(topicBean, taoList, student_HomePage,
                    student_BottomPage, tenantList, new Function5<TopicBean,
                    List<TodayTao>, Object, Object,
                    List<FreshItem>, RecommendInfo>() {
                /**
                 * 福利列表通过 {@link com.alibaba.fastjson.JSON } 转换，解析失败时不设置福利列表
                 */
                @Override
                public RecommendInfo apply(TopicBean topicBean,
                                           List<TodayTao> taoList,
                                           Object student_HomePage,
                                           Object student_BottomPage,
                                           List<FreshItem> tenantList) throws Exception {
                    RecommendInfo recommendInfo = new RecommendInfo();
                    recommendInfo.setTopicBean(topicBean);
                    recommendInfo.setTaoList(taoList);
                    recommendInfo.setTenantList(tenantList);
                    try {
                        List<WelfareAgencyBean> list = JSON.parseArray(JSON.toJSONString(student_HomePage), WelfareAgencyBean.class);
                        if (list != null && list.size() < 4) {
                            // 第一个列表不足 4 条时，补上第二个列表，分类设为 4
                            List<WelfareAgencyBean> secondList = JSON.parseArray(JSON.toJSONString(student_BottomPage), WelfareAgencyBean.class);
                            if (!ListUtils.isEmpty(secondList)) {
                                for (WelfareAgencyBean bean : secondList) {
                                    bean.category = 4L;
                                }
                                // Same merge as in the student version: second-list entries get
                                // category 4 and are appended only when the first list has fewer
                                // than 4 entries.
                                list.addAll(secondList);
                            }
                        }
                        recommendInfo.setWelfareList(list);
                    } catch (Exception e) {
                    }
                    return recommendInfo;
                }
            })  .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AmpResponseCallback<RecommendInfo>() {
                        @Override
                        public void onNextDo(RecommendInfo recommendInfo) {
                            showInfo(recommendInfo);
                        }

                        private void showInfo(RecommendInfo recommendInfo) {
                            if(mBaseView != null){
                                mBaseView.showRecommendListByRole("TEACHER", recommendInfo);
                            }
                        }
                    });
        }
    }

    /**
     * Unlike the role-based versions, this method passes cpdailyId to getCpdailyRecommendList and
     * stores the result with setFreshItemList. It fetches no tenant list and delivers through
     * showRecommendInfo without a role.
     */
    @Override
    public void getRecommendInfo(String parentId, int topicId, long cpdailyId, String welfareOneParentId, String welfareTwoParentId) {
        List<TodayTao> emptyTaoList = new ArrayList<>(0);
        List<FreshItem> emptyFreshItem =  new ArrayList<>(0);
        //福利为空，则不请求福利
        if(TextUtils.isEmpty(welfareOneParentId)){
            /**
             * zip 合并请求
             * 出错时返回空的 Wrapper<T>，再 map（Wrapper<T>  -----------> T）
             */
            Observable<TopicBean> topicBeanObservable = mBaseUserApi.getTopicBean(parentId, 10, topicId)
                    .onErrorReturnItem(new Wrapper<TopicBean>(new TopicBean()))
                    .map(new WrapperFun<TopicBean>());
            Observable<List<TodayTao>> taoListObservable = mBaseTaoApi.getTaoListV6(10, 0L)
                    .onErrorReturnItem(new Wrapper<List<TodayTao>>(emptyTaoList))
                    .map(new WrapperFun<List<TodayTao>>());

            Observable<List<FreshItem>> cpdailyObservable = mBaseUserApi
                    .getCpdailyRecommendList(cpdailyId, 0L, 10)
                    .onErrorReturnItem(new Wrapper<List<FreshItem>>(emptyFreshItem))
                    .map(new WrapperFun<List<FreshItem>>());
            // Three sources zipped: topic, tao and the cpdaily list. The result goes into
            // freshItemList, not cpdailyList.
            Observable.zip(topicBeanObservable, taoListObservable, cpdailyObservable, new Function3<TopicBean,
                    List<TodayTao>, List<FreshItem>, RecommendInfo>() {
                @Override
                public RecommendInfo apply(TopicBean topicBean, List<TodayTao> taoList, List<FreshItem> freshItems) throws Exception {
                    RecommendInfo recommendInfo = new RecommendInfo();
                    recommendInfo.setTopicBean(topicBean);
                    recommendInfo.setTaoList(taoList);
                    recommendInfo.setFreshItemList(freshItems);
                    return recommendInfo;
                }
            })   .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AmpResponseCallback<RecommendInfo>() {

                        @Override
                        public void onNextDo(RecommendInfo recommendInfo) {
                            showInfo(recommendInfo);
                        }

                        private void showInfo(RecommendInfo recommendInfo) {
                            if(mBaseView != null){
                                // This is the only recommend-info path that calls
                                // showRecommendInfo, so views reading freshItemList depend on this
                                // method.
                                mBaseView.showRecommendInfo(recommendInfo);
                            }
                        }
                    });
        }else {
            Observable<TopicBean> topicBean = mBaseUserApi.getTopicBean(parentId, 10, topicId).onErrorReturnItem(new Wrapper<TopicBean>(new TopicBean())).map(new WrapperFun<TopicBean>());
            Observable<List<TodayTao>> taoList = mBaseTaoApi.getTaoListV6(10, 0L).onErrorReturnItem(new Wrapper<List<TodayTao>>(emptyTaoList)).map(new WrapperFun<List<TodayTao>>());
            Observable student_HomePage = mBaseUserApi.getProductList(welfareOneParentId).onErrorReturnItem(new WrapperWelfare<>()).map(new WrapperWelfareFun<>());
            Observable student_BottomPage = mBaseUserApi.getProductList(welfareTwoParentId).onErrorReturnItem(new WrapperWelfare<>()).map(new WrapperWelfareFun<>());

            Observable<List<FreshItem>> cpdailyObservable = mBaseUserApi
                    .getCpdailyRecommendList(cpdailyId, 0L, 10)
                    .onErrorReturnItem(new Wrapper<List<FreshItem>>(emptyFreshItem))
                    .map(new WrapperFun<List<FreshItem>>());
            // Five sources in this order: topic, tao, first products, second products, cpdaily.
            // The order of apply's parameters must match it.
            Observable.zip(topicBean, taoList, student_HomePage,
                    student_BottomPage, cpdailyObservable, new Function5<TopicBean,
                    List<TodayTao>, Object, Object, List<FreshItem>,
                    RecommendInfo>() {
                /**
                 * 福利列表通过 {@link com.alibaba.fastjson.JSON } 转换，解析失败时不设置福利列表
                 */
                @Override
                public RecommendInfo apply(TopicBean topicBean,
                                           List<TodayTao> taoList,
                                           Object student_HomePage,
                                           Object student_BottomPage,
                                           List<FreshItem> freshItems
                                           ) throws Exception {
                    RecommendInfo recommendInfo = new RecommendInfo();
                    recommendInfo.setTopicBean(topicBean);
                    recommendInfo.setTaoList(taoList);
                    recommendInfo.setFreshItemList(freshItems);
                    try {
                        List<WelfareAgencyBean> list = JSON.parseArray(JSON.toJSONString(student_HomePage), WelfareAgencyBean.class);
                        if (list != null && list.size() < 4) {
                            // 第一个列表不足 4 条时，补上第二个列表，分类设为 4
                            List<WelfareAgencyBean> secondList = JSON.parseArray(JSON.toJSONString(student_BottomPage), WelfareAgencyBean.class);
                            if (!ListUtils.isEmpty(secondList)) {
                                for (WelfareAgencyBean bean : secondList) {
                                    bean.category = 4L;
                                }
                                // Same welfare merge as in the role-based versions. For example, 1
                                // first-list entry plus 2 second-list entries gives 3 entries.
                                list.addAll(secondList);
                            }
                        }
                        recommendInfo.setWelfareList(list);
                    } catch (Exception e) {
                    }
                    return recommendInfo;
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AmpResponseCallback<RecommendInfo>() {
                        @Override
                        public void onNextDo(RecommendInfo recommendInfo) {
                            showInfo(recommendInfo);
                        }

                        private void showInfo(RecommendInfo recommendInfo) {
                            if(mBaseView != null){
                                mBaseView.showRecommendInfo(recommendInfo);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only the base handling runs. Because each source already has a
                            // fallback, this is reached only by errors raised after the zip, such
                            // as in apply.
                            super.onError(e);

                        }
                    });
        }

    }

    @Override
    public void getRecommendList(long cpdailyId) {
        // Same request as getRecommendListByLoad. The two differ only in which view method
        // receives the list.
        Observable<Wrapper<List<FreshItem>>> observable = mBaseUserApi.getCpdailyRecommendList(cpdailyId, 0L, 10);
        makeRequest(observable, new AmpResponseCallback<List<FreshItem>>() {

            @Override
            public void onNextDo(List<FreshItem> freshItems) {
                if (mBaseView != null) {
                    mBaseView.showRecommendList(freshItems);
                }
            }
        });
    }



    @Override
    public void getRecommendListByLoad(long cpdailyId) {
        Observable<Wrapper<List<FreshItem>>> cpdailyObservable =
                mBaseUserApi.getCpdailyRecommendList(cpdailyId, 0L, 10);
        makeRequest(cpdailyObservable, new AmpResponseCallback<List<FreshItem>>() {
            @Override
            public void onNextDo(List<FreshItem> freshItems) {
                if (mBaseView != null) {
                    // showRecommendListByLoad is called here instead of showRecommendList, so the
                    // view can tell this call apart from getRecommendList. Neither method has an
                    // onError override.
                    mBaseView.showRecommendListByLoad(freshItems);
                }
            }
        });
    }

    @Override
    public void getConsultCard(boolean onlyTenant) {
        // With onlyTenant, a single tenant request is made. Otherwise tenant and cpdaily are
        // fetched together through zip.
        if(onlyTenant){
            Observable<Wrapper<List<FreshItem>>> tanantObservable = mBaseUserApi.getTenantRecommendList(0L, 0L, 10);
            makeRequest(tanantObservable, new AmpResponseCallback<List<FreshItem>>() {
                @Override
                public void onNextDo(List<FreshItem> freshItems) {
                    if(mBaseView != null){
                        // The RecommendInfo carries only the tenant list. onlyTenant is captured
                        // by the callback and passed back so the view knows which lists were
                        // loaded.
                        RecommendInfo recommendInfo = new RecommendInfo();
                        recommendInfo.setTenantList(freshItems);
                        mBaseView.showConsultCard(onlyTenant, recommendInfo);
                    }
                }
            });
        }else {
            // Shared by both fallbacks, so if both requests fail, the tenant and cpdaily lists are
            // the same empty object.
            List<FreshItem> emptyFreshItem =  new ArrayList<>(0);
            Observable<List<FreshItem>> tanantObservable = mBaseUserApi
                    .getTenantRecommendList(0L, 0L, 10)
                    .onErrorReturnItem(new Wrapper<List<FreshItem>>(emptyFreshItem))
                    .map(new WrapperFun<List<FreshItem>>());
            Observable<List<FreshItem>> cpdailyObservable = mBaseUserApi
                    .getCpdailyRecommendList(0L, 0L, 10)
                    .onErrorReturnItem(new Wrapper<List<FreshItem>>(emptyFreshItem))
                    .map(new WrapperFun<List<FreshItem>>());

            // zip combines the tenant and cpdaily lists in that order. A failure in either becomes
            // an empty list rather than cancelling the pair.
            Observable.zip(tanantObservable, cpdailyObservable, new BiFunction<List<FreshItem>,
                    List<FreshItem>, RecommendInfo>() {
                @Override
                public RecommendInfo apply(List<FreshItem> tanantList,
                                           List<FreshItem> cpdailyList) throws Exception {
                    RecommendInfo recommendInfo = new RecommendInfo();
                    recommendInfo.setTenantList(tanantList);
                    recommendInfo.setCpdailyList(cpdailyList);
                    return recommendInfo;
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AmpResponseCallback<RecommendInfo>() {

                        @Override
                        public void onNextDo(RecommendInfo recommendInfo) {
                            showInfo(recommendInfo);
                        }

                        private void showInfo(RecommendInfo recommendInfo) {
                            if(mBaseView != null){
                                // Here onlyTenant is false, and both lists are set on the
                                // RecommendInfo.
                                mBaseView.showConsultCard(onlyTenant, recommendInfo);
                            }
                        }
                    });
        }
    }
}
