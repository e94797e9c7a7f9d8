package com.belnevia.wisedu.campus.activity.adatper.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;

import java.util.List;

import unnamed.GraphicFourItemDelegate;
import unnamed.GraphicOneItemDelegate;
import unnamed.GraphicThreeItemDelegate;
import unnamed.GraphicTwoItemDelegate;
import unnamed.HomeCardItemDelegate;
import unnamed.HomePageDefaultItemDelegate;
import unnamed.RecommendCpdailyDelegate;
import unnamed.RecommendTenantDelegate;

/**
 * The home feed rows: GRAPHIC articles with one to four images, the nested campus-wide and school
 * blocks and the cards (home page lists only) and, for every other item, the default row.
 */
public class RecommendAdapter extends MultiItemTypeAdapter<FreshItem> {

    public RecommendAdapter(Context context, List<FreshItem> datas, boolean isHomePage, RecyclerView recyclerView) {
        super(context, datas);
        // Delegates are asked last-added first, so the default row, which takes any item, goes in
        // first and is asked last.
        addItemViewDelegate(new HomePageDefaultItemDelegate());
        if (isHomePage) {
            addItemViewDelegate(new RecommendCpdailyDelegate(context, recyclerView));
            addItemViewDelegate(new RecommendTenantDelegate(context, recyclerView));
            for (int kind = HomeCardItemDelegate.TAO; kind <= HomeCardItemDelegate.POSTER; kind++) {
                addItemViewDelegate(new HomeCardItemDelegate(kind));
            }
        }
        addItemViewDelegate(new GraphicOneItemDelegate());
        addItemViewDelegate(new GraphicTwoItemDelegate());
        addItemViewDelegate(new GraphicThreeItemDelegate());
        addItemViewDelegate(new GraphicFourItemDelegate());
    }
}
