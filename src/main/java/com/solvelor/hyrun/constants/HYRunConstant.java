/*
 * Shared constants and the current user. The user getters start a re-authorization when no user is
 * stored.
 */
package com.solvelor.hyrun.constants;

import com.taltevan.motion.runcore.utils.HYRunImageLoadUtil;
import com.solvelor.hyrun.HYRunInitManager;
import com.solvelor.hyrun.entity.HYRunUserEntity;

/**
 * description: 常量类
 */
public class HYRunConstant {

    public static String HYRUNSDKVERSION = "1.2.10";

    public static String HYRunImageHost = "https://run.example/api";
    /**
     * Updates both this field and the image loader's host so the two stay in sync.
     */
    public static void setHYRunImageHost(String url){
        HYRunImageHost = url;
        HYRunImageLoadUtil.setHYRunImageHost(url);
    }

    public static HYRunUserEntity user;

    /**
     * 获取HYUser，为空时重新授权并返回null
     */
    public static HYRunUserEntity getHYUser(){
        if(user==null){
            HYRunInitManager.reOauth2();
            // The refresh is asynchronous, so this call still returns null; a later call may get
            // the new user.
            return null;
        }
        return user;
    }

    /**
     * 获取HYUser的uid，为空时重新授权并返回-1
     */
    public static int getHYUserId(){
        if(user==null){
            HYRunInitManager.reOauth2();
            return -1;
        }
        return user.getUid();
    }
}
