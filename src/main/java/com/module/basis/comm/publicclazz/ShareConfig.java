package com.module.basis.comm.publicclazz;

import com.belnevia.wisedu.R;
import com.module.basis.util.ui.UIUtils;

/**
 * 分享平台配置
 */
public class ShareConfig {
    /**
     * Read once when the class loads, so UIUtils.init must come first.
     */
    public static final String WX_APP_ID = UIUtils.getString(R.string.wx_app_id);
}
