/*
 * Requests the favourite services list and leaves the answer to the callback given at
 * construction, which is where any caching happens.
 */
package unnamed;

/**
 * 获取收藏的服务
 */
public class FavouriteAppHelper {

    private final FavouriteAppCallback mCallback;

    public FavouriteAppHelper(FavouriteAppCallback callback) {
        mCallback = callback;
    }

    public void getFavouriteAppServiceList() {
        RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.getFavouriteAppServiceList(), mCallback);
    }
}
