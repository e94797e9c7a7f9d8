/*
 * Holds a switch-user flag that logout resets; logout also removes the favourites cache entry from
 * shared preferences, applied asynchronously.
 */
package unnamed;

import com.module.basis.util.sp.SPCacheUtil;

/**
 * 账号切换状态：退出登录后再次登录视为切换用户，登录成功时清除上一用户的本地数据
 */
public class AccountState {

    public static boolean isSwitchUser = false;

    /**
     * 清除上一用户的本地数据
     */
    public static void logout() {
        isSwitchUser = false;
        SPCacheUtil.getSharedPreferences().edit()
                .remove(FavouriteAppCallback.CACHE_FAV)
                .apply();
    }
}
