// Stand-in for youth banner's BannerConfig (com.youth.banner): the Banner's indicator styles.
package com.youth.banner;

public class BannerConfig {

    /** Dots under the images, the current one solid. */
    public static final int CIRCLE_INDICATOR = 1;

    /** A bar under the images with the current title and "page/count". */
    public static final int NUM_INDICATOR_TITLE = 3;
}
