/*
 * Single-method callback through which a loaded start-page ad is delivered.
 */
package com.belnevia.wisedu.campus.mvp.data.biz;

import com.belnevia.wisedu.campus.mvp.model.bean.AdItem;

public interface StartPageAdCallback {
    void show(AdItem adItem);
}
