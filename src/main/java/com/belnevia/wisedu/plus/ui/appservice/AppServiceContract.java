/*
 * Declares what the school services screen must be able to show. Each section (display text,
 * banner, guest list, favourites, categories, recommendations) arrives through its own call. The
 * favourite and cancel callbacks also hand back the adapter the change came from.
 */
package com.belnevia.wisedu.plus.ui.appservice;

import android.support.annotation.Nullable;

import com.belnevia.wisedu.campus.mvp.model.bean.AppGroupByCategory;
import com.belnevia.wisedu.campus.mvp.model.bean.AppService;
import com.belnevia.wisedu.campus.mvp.model.bean.Poster;
import com.belnevia.wisedu.plus.ui.appservice.adapter.AppDragAdapter;
import com.belnevia.wisedu.plus.ui.appservice.adapter.AppGridViewAdapter;

import java.util.List;

/**
 * The school services screen: favourites, categories, recommendations, guest list and banner.
 */
public interface AppServiceContract {

    interface View {
        void showServiceDisplay(String result);

        /**
         * Posters may be null, so an implementation has to handle that as well as an empty list.
         */
        void showServiceBanner(@Nullable List<Poster> posters);

        void showGuestAppServiceList(List<AppService> appServices);

        /**
         * The adapter is passed back so the view can refresh the very grid where the service was
         * added.
         */
        void favoriteSuccess(AppGridViewAdapter adapter, AppService appService);

        /**
         * Likewise, this gives the favourites adapter whose entry was removed, so the view can
         * update it.
         */
        void cancelFavoriteSuccess(AppDragAdapter adapter, AppService appService);

        void showFavouriteAppServiceList(List<AppService> favAppServices);

        void showAppGroupByCategoryList(List<AppGroupByCategory> appGroupByCategories);

        void showRecommendAppServiceList(List<AppService> appServices);
    }
}
