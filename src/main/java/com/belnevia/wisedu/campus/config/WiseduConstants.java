/*
 * Builds a URL once, from the base API URL resource, when the class loads.
 */
package com.belnevia.wisedu.campus.config;

import com.belnevia.wisedu.R;
import com.module.basis.util.ui.UIUtils;

public class WiseduConstants {
    /** 学校申请入驻 / 实名认证申请页 */
    public static final String APPLY_URL = UIUtils.getString(R.string.api_base_url) + "h5/apply";
}
