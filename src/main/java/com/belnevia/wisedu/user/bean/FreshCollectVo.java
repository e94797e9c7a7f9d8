package com.belnevia.wisedu.user.bean;

import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;

/**
 * One favourite: the collected post and the mark the next page starts after.
 */
public class FreshCollectVo {

    public long mark;
    public FreshItem fresh;
}
