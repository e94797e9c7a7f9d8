// Stand-in for youth banner's OnBannerListener (com.youth.banner.listener): taps on a Banner's image.
package com.youth.banner.listener;

public interface OnBannerListener {

    /** position: index of the tapped image in the list given to setImages. */
    void OnBannerClick(int position);
}
