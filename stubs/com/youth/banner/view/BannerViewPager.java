// Stand-in for youth banner's BannerViewPager (com.youth.banner.view): the ViewPager inside a
// Banner (id R.id.bannerViewPager), placed in a RelativeLayout.
package com.youth.banner.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class BannerViewPager extends ViewPager {

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
