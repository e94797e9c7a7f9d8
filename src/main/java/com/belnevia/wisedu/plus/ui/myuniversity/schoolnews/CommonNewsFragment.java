/*
 * Binds SchoolNews rows for NewsListFragment. Every page request goes to getNewsList with the
 * channel id stored in the fragment's arguments. Each row shows the title, the source and time,
 * and an optional image. A tap opens the article's url in BrowsePageActivity.
 */
package com.belnevia.wisedu.plus.ui.myuniversity.schoolnews;

import android.os.Bundle;
import android.text.TextUtils;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.BrowsePageActivity;
import com.belnevia.wisedu.plus.model.SchoolNews;
import com.belnevia.wisedu.plus.model.Wrapper;
import com.belnevia.wisedu.plus.ui.myuniversity.NewsListFragment;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

import java.util.List;

import io.reactivex.Observable;
import unnamed.ApiHolder;

/**
 * The news of one channel; a tap opens the article.
 */
public class CommonNewsFragment extends NewsListFragment<SchoolNews> {

    private static final String CHANNEL_ID = "channelId";

    public static CommonNewsFragment newInstance(String channelId, String name) {
        CommonNewsFragment fragment = new CommonNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CHANNEL_ID, channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * An empty channel id asks for the recommended news.
     */
    @Override
    protected Observable<Wrapper<List<SchoolNews>>> requestPage(int pageNum, int pageSize) {
        // Read on every page request. Missing arguments or a missing key both give an empty
        // channel id.
        String channelId = getArguments() == null ? "" : getArguments().getString(CHANNEL_ID, "");
        return ApiHolder.mBaseUserApi.getNewsList(channelId, pageNum, pageSize);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_school_news;
    }

    @Override
    protected void convert(ViewHolder holder, SchoolNews news) {
        holder.setText(R.id.tv_news_title, news.title);
        // Source and time are joined by two spaces, and a null part is left out. For example, a
        // null source with a time set shows only the time.
        holder.setText(R.id.tv_news_info, (news.source == null ? "" : news.source + "  ")
                + (news.publishTime == null ? "" : news.publishTime));
        // Rows with a null or empty image url hide the image view and skip loading.
        holder.setVisible(R.id.iv_news_img, !TextUtils.isEmpty(news.imgUrl));
        if (!TextUtils.isEmpty(news.imgUrl)) {
            holder.displayImage(news.imgUrl, R.id.iv_news_img);
        }
    }

    @Override
    protected void onItemClick(SchoolNews news) {
        BrowsePageActivity.open(news.title, news.url);
    }
}
