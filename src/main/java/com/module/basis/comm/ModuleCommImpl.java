/*
 * Reads build-time switches and ids from app resources on each call through the UIUtils
 * application context, so UIUtils.init must run before any method here. The single instance is
 * created when the class loads.
 */
package com.module.basis.comm;

import android.content.res.Resources;

import com.belnevia.wisedu.R;
import com.module.basis.util.ui.UIUtils;

/**
 * 打包配置：第三方登录、独立包（固定学校）与 H5 资源目录，取自 res/values/core.xml
 */
public class ModuleCommImpl {

    private static final ModuleCommImpl sInstance = new ModuleCommImpl();

    public static ModuleCommImpl getInstance() {
        return sInstance;
    }

    public boolean isNeedThirdPartyLogin() {
        return getResources().getBoolean(R.bool.module_need_third_party_login);
    }

    /**
     * 独立包：只服务一所学校，租户 ID 固定为 getTenantId()
     */
    public boolean isPackageAlone() {
        return getResources().getBoolean(R.bool.module_package_alone);
    }

    public String getTenantId() {
        return getResources().getString(R.string.module_tenant_id);
    }

    /**
     * H5 资源（JS 包）在本地的根目录
     */
    public String getFileJsPath() {
        // The path is the app's private files directory plus "/www", and the directory is not
        // created here.
        return UIUtils.getContext().getFilesDir().getAbsolutePath() + "/www";
    }

    private Resources getResources() {
        return UIUtils.getContext().getResources();
    }
}
