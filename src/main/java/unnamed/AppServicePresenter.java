/*
 * Presenter for the school services screen: each method sends one UserApi request through
 * makeRequest and hands the result to the view if it is still attached. Favourites, categories and
 * recommendations fall back to their Gson-serialised shared-preference caches on error. The guest
 * list and the other calls only log failures. The cache setters are public, so the screen decides
 * when a fresh list is stored.
 */
package unnamed;

import com.belnevia.wisedu.campus.mvp.model.bean.AppGroupByCategory;
import com.belnevia.wisedu.campus.mvp.model.bean.AppService;
import com.belnevia.wisedu.campus.mvp.model.bean.Poster;
import com.belnevia.wisedu.plus.ui.appservice.AppServiceContract;
import com.belnevia.wisedu.plus.ui.appservice.adapter.AppDragAdapter;
import com.belnevia.wisedu.plus.ui.appservice.adapter.AppGridViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.module.basis.util.sp.SPCacheUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the school services screen. Each list it shows is also cached, so the screen can
 * start from the last lists; a failed step of the favourites, categories, recommendations chain
 * goes on with the cached list, so the chain always reaches the view.
 */
public class AppServicePresenter extends ApiHolder<AppServiceContract.View> {
    /**
     * Shared-preference keys, one per cached list; each value is the JSON array that writeCache
     * wrote.
     */
    private static final String CACHE_FAV = "cache_fav_app_service";
    private static final String CACHE_GUEST = "cache_guest_app_service";
    private static final String CACHE_RECOMMEND = "cache_recommend_app_service";
    private static final String CACHE_GROUP = "cache_group_by_category";
    /**
     * Gson needs these reflective types to rebuild generic lists, since List<AppService>.class
     * cannot be written.
     */
    private static final Type APP_LIST = new TypeToken<List<AppService>>() {
    }.getType();
    private static final Type GROUP_LIST = new TypeToken<List<AppGroupByCategory>>() {
    }.getType();

    private final Gson gson = new Gson();

    public AppServicePresenter(AppServiceContract.View view) {
        // The view is set directly; detachView in ApiHolder clears it.
        mBaseView = view;
    }

    /**
     * Returns the last stored favourites, or an empty list when none were stored.
     */
    public List<AppService> getCachedFavAppService() {
        return readCache(CACHE_FAV, APP_LIST);
    }

    public List<AppGroupByCategory> getCachedGroupByCategory() {
        return readCache(CACHE_GROUP, GROUP_LIST);
    }

    public List<AppService> getCachedGuestAppService() {
        return readCache(CACHE_GUEST, APP_LIST);
    }

    public void cacheFavAppService(List<AppService> list) {
        writeCache(CACHE_FAV, list);
    }

    public void cacheGuestAppService(List<AppService> list) {
        writeCache(CACHE_GUEST, list);
    }

    public void cacheRecommendAppService(List<AppService> list) {
        writeCache(CACHE_RECOMMEND, list);
    }

    public void cacheGroupByCategory(List<AppGroupByCategory> list) {
        writeCache(CACHE_GROUP, list);
    }

    /**
     * A missing key reads as "[]", and a stored "null" makes Gson return null; in both cases
     * callers get a list rather than null.
     */
    private <T> List<T> readCache(String key, Type type) {
        List<T> list = gson.fromJson(SPCacheUtil.getString(key, "[]"), type);
        return list == null ? new ArrayList<T>() : list;
    }

    private void writeCache(String key, List<?> list) {
        // A null list is stored as "[]", so the next read gives an empty list.
        SPCacheUtil.putString(key, gson.toJson(list == null ? new ArrayList<>() : list));
    }

    public void getServiceDisplay() {
        // The display setting reaches the view unchanged; failures are only logged.
        makeRequest(mBaseUserApi.getServiceDisplay(), new AmpResponseCallback<String>() {
            @Override
            public void onNextDo(String result) {
                if (mBaseView != null) {
                    mBaseView.showServiceDisplay(result);
                }
            }
        });
    }

    public void getServiceBannerPoster() {
        // Banner posters for the "SERVICE" slot; on failure the banner is left as it was, with
        // only a log.
        makeRequest(mBaseUserApi.getServiceBanner("SERVICE"), new AmpResponseCallback<List<Poster>>() {
            @Override
            public void onNextDo(List<Poster> posters) {
                if (mBaseView != null) {
                    mBaseView.showServiceBanner(posters);
                }
            }
        });
    }

    public void getFavouriteAppServiceList() {
        makeRequest(mBaseUserApi.getFavouriteAppServiceList(), new AmpResponseCallback<List<AppService>>() {
            @Override
            public void onNextDo(List<AppService> appServices) {
                if (mBaseView != null) {
                    // A null answer becomes an empty list, so on success the view never gets null.
                    mBaseView.showFavouriteAppServiceList(appServices == null ? new ArrayList<AppService>() : appServices);
                }
            }

            @Override
            public void onError(Throwable e) {
                // After logging, the view gets the cached favourites in place of the failed
                // answer; this does not refresh the cache.
                super.onError(e);
                if (mBaseView != null) {
                    mBaseView.showFavouriteAppServiceList(getCachedFavAppService());
                }
            }
        });
    }

    public void getAppGroupByCategoryList(boolean isTodayCampus) {
        // isTodayCampus goes straight to the server; the same null-to-empty and cache-fallback
        // rules as for favourites apply.
        makeRequest(mBaseUserApi.getAppGroupByCategoryList(isTodayCampus), new AmpResponseCallback<List<AppGroupByCategory>>() {
            @Override
            public void onNextDo(List<AppGroupByCategory> groups) {
                if (mBaseView != null) {
                    mBaseView.showAppGroupByCategoryList(groups == null ? new ArrayList<AppGroupByCategory>() : groups);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (mBaseView != null) {
                    mBaseView.showAppGroupByCategoryList(getCachedGroupByCategory());
                }
            }
        });
    }

    public void getRecommendAppServiceList() {
        makeRequest(mBaseUserApi.getRecommendAppServiceList(), new AmpResponseCallback<List<AppService>>() {
            @Override
            public void onNextDo(List<AppService> appServices) {
                if (mBaseView != null) {
                    mBaseView.showRecommendAppServiceList(appServices == null ? new ArrayList<AppService>() : appServices);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (mBaseView != null) {
                    // No public getter reads this key, so the fallback reads the recommend cache
                    // directly.
                    mBaseView.showRecommendAppServiceList(readCache(CACHE_RECOMMEND, APP_LIST));
                }
            }
        });
    }

    public void getGuestAppServiceList() {
        // Unlike the other list calls, null reaches the view as is, and a failure falls back to
        // nothing.
        makeRequest(mBaseUserApi.getGuestAppServiceList(), new AmpResponseCallback<List<AppService>>() {
            @Override
            public void onNextDo(List<AppService> appServices) {
                if (mBaseView != null) {
                    mBaseView.showGuestAppServiceList(appServices);
                }
            }
        });
    }

    public void favoriteAppService(final AppGridViewAdapter adapter, final AppService appService) {
        // The adapter and service travel with the request and come back to the view on success, so
        // the view can update the grid that was tapped; failures are only logged.
        makeRequest(mBaseUserApi.favoriteAppService(appService.getAppId()), new AmpResponseCallback<Object>() {
            @Override
            public void onNextDo(Object result) {
                if (mBaseView != null) {
                    mBaseView.favoriteSuccess(adapter, appService);
                }
            }
        });
    }

    public void cancelFavoriteAppService(final AppDragAdapter adapter, final AppService appService) {
        // Mirror of favoriteAppService for the drag list.
        makeRequest(mBaseUserApi.cancelFavoriteAppService(appService.getAppId()), new AmpResponseCallback<Object>() {
            @Override
            public void onNextDo(Object result) {
                if (mBaseView != null) {
                    mBaseView.cancelFavoriteSuccess(adapter, appService);
                }
            }
        });
    }

    /**
     * Saves the favourites' order, appIds as the drag left them; the list is cached once saved.
     */
    public void saveFavAppPosition(final List<AppService> favAppServices, String appIds) {
        // The cache is written only after the server accepts the order, so a failed save leaves
        // the cache untouched.
        makeRequest(mBaseUserApi.saveFavAppPosition(appIds), new AmpResponseCallback<Object>() {
            @Override
            public void onNextDo(Object result) {
                cacheFavAppService(favAppServices);
            }
        });
    }
}
