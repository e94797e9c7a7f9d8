/*
 * Plain data for a start-page ad: fields only, with no methods or checks.
 */
package com.belnevia.wisedu.campus.mvp.model.bean;

/**
 * 启动页广告
 */
public class AdItem {
    public String id;
    public String title;
    public String imgUrl;
    /** 点击广告打开的链接，可为空 */
    public String linkUrl;
    /** 显示秒数 */
    public int showSeconds;
}
