package com.belnevia.wisedu.campus.mvp.base;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title-bar views of an H5 page and the page's address and app id, gathered by the hosting
 * screen so page plugins can change the bar.
 */
public class H5PageParameter {

    public String url;
    public String appId;

    public View titleBar;
    public View mTitleBarNoSplit;
    public View split;
    public Button backBtn;
    public LinearLayout backLl;
    public View closeBtn;
    public View closeLl;
    public TextView titleTv;
    public View titleLl;
    public TextView mainTitleTv;
    public TextView subTitleTv;
    public TextView rightBtn1;
    public TextView rightBtn2;
    public TextView feedBackTv;
    public ImageView rightImg;
    public ImageView rightImg1;
    public ImageView rightImg2;
}
