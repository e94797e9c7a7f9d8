package com.belnevia.wisedu.plus.ui.myuniversity.recommendnews;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.belnevia.wisedu.plus.ui.myuniversity.schoolnews.CommonNewsFragment;

/**
 * The recommended news of all channels (the "推荐" tab, the first page, which loads itself).
 */
public class RecommendNewsFragment extends CommonNewsFragment {

    public static RecommendNewsFragment newInstance() {
        return new RecommendNewsFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isLoaded()) {
            callRefresh();
        }
    }
}
