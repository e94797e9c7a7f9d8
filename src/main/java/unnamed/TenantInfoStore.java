/*
 * Stores the tenant info as Gson JSON under a single SharedPreferences key and reads it back. A
 * missing or empty entry reads as null, and so does a cached null, because Gson writes it as
 * "null".
 */
package unnamed;

import android.text.TextUtils;

import com.belnevia.wisedu.campus.mvp.model.bean.TenantInfo;
import com.google.gson.Gson;
import com.module.basis.util.sp.SPCacheUtil;

/**
 * 租户信息的本地缓存（SP tenant_info），下次启动在网络返回前使用
 */
public class TenantInfoStore {

    public static void cacheTenantInfo(TenantInfo tenantInfo) {
        SPCacheUtil.putString("tenant_info", new Gson().toJson(tenantInfo));
    }

    public static TenantInfo getTenantInfo() {
        String json = SPCacheUtil.getString("tenant_info", "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, TenantInfo.class);
    }
}
