/*
 * On a successful favourites answer, stores the list as JSON under CACHE_FAV, so later readers of
 * that key see the newest favourites.
 */
package unnamed;

import com.belnevia.wisedu.campus.mvp.model.bean.AppService;
import com.google.gson.Gson;
import com.module.basis.util.sp.SPCacheUtil;

import java.util.List;

/**
 * 收藏的服务返回后更新本地缓存（与 AppServicePresenter 的缓存为同一项）
 */
public class FavouriteAppCallback extends AmpResponseCallback<List<AppService>> {

    public static final String CACHE_FAV = "cache_fav_app_service";

    @Override
    public void onNextDo(List<AppService> appServices) {
        // A null answer leaves the earlier cached list in place.
        if (appServices != null) {
            SPCacheUtil.putString(CACHE_FAV, new Gson().toJson(appServices));
        }
    }
}
