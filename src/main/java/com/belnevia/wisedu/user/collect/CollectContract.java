/*
 * Declares the favourites screen's view and presenter: the presenter takes a page request by type
 * and mark, or a collect toggle for one row's fid at a position, and the view receives a list of
 * FreshCollectVo or a row position.
 */
package com.belnevia.wisedu.user.collect;

import com.belnevia.wisedu.plus.base.IBasePresenter;
import com.belnevia.wisedu.plus.base.IBaseView;
import com.belnevia.wisedu.user.bean.FreshCollectVo;

import java.util.List;

/**
 * Favourites: a page of collected posts, and collect / uncollect of one row.
 */
public interface CollectContract {
    interface View extends IBaseView {
        void showCollectList(List<FreshCollectVo> list);

        void showCollect(int position);
    }

    interface Presenter extends IBasePresenter<View> {
        void getCollectList(int type, long mark);

        void getCollect(int position, String fid, String toggle);
    }
}
