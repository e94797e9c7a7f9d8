package com.taltevan.motion.runcore.utils;

import android.text.TextUtils;

import com.solvelor.hyrun.constants.HYRunConstant;

/**
 * Turns an image path the run service returns into a URL on the run image host.
 */
public class HYRunImageLoadUtil {

    /** Starts as HYRunConstant's host; HYRunConstant.setHYRunImageHost changes both. */
    private static String imageHost = HYRunConstant.HYRunImageHost;

    public static void setHYRunImageHost(String host) {
        imageHost = host == null ? "" : host;
    }

    /**
     * Full URLs and local files are kept as they are; a relative path is put under the image host.
     */
    public static String generatePath(String path) {
        if (TextUtils.isEmpty(path) || path.contains("://") || path.startsWith("/")) {
            return path;
        }
        if (imageHost.endsWith("/")) {
            return imageHost + path;
        }
        return imageHost + "/" + path;
    }
}
