package unnamed;

import android.app.Activity;

import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.model.bean.TenantInfo;

/**
 * Whether screens may rebuild their views now.
 */
public class ViewStateUtils {

    /**
     * True while an activity of the app is in front and not finishing; views rebuilt in the
     * background would be rebuilt again on return anyway.
     */
    public static boolean canRefresh() {
        Activity top = ActivityStack.getTopActivity();
        return top != null && !top.isFinishing();
    }

    /**
     * Whether the school lets the circle show users' aliases instead of their names.
     */
    public static boolean isAliasEnabled() {
        TenantInfo tenantInfo = SystemManager.getInstance().getTenantInfo();
        return tenantInfo != null && "YES".equals(tenantInfo.aliasEnable);
    }
}
