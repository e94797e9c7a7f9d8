package com.belnevia.wisedu.plus.ui.myuniversity.recommendnews;

import com.belnevia.wisedu.plus.ui.myuniversity.schoolnews.CommonNewsFragment;

/**
 * The recommended news of all channels (the "推荐" tab).
 */
public class RecommendNewsFragment extends CommonNewsFragment {

    public static RecommendNewsFragment newInstance() {
        return new RecommendNewsFragment();
    }
}
