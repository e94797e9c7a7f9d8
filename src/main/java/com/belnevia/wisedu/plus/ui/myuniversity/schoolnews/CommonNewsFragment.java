package com.belnevia.wisedu.plus.ui.myuniversity.schoolnews;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.BrowsePageActivity;
import com.belnevia.wisedu.plus.model.SchoolNews;
import com.belnevia.wisedu.plus.model.Wrapper;
import com.belnevia.wisedu.plus.ui.myuniversity.NewsListFragment;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

import java.util.List;

import io.reactivex.Observable;
import unnamed.ApiHolder;

/**
 * The news of one channel; a tap opens the article.
 */
public class CommonNewsFragment extends NewsListFragment<SchoolNews> {

    public static final String CHANNEL_ID = "channelId";
    public static final String CHANNEL_NAME = "name";

    public static CommonNewsFragment newInstance(String channelId, String name) {
        CommonNewsFragment fragment = new CommonNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CHANNEL_ID, channelId);
        bundle.putString(CHANNEL_NAME, name);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * An empty channel id asks for the recommended news.
     */
    @Override
    protected Observable<Wrapper<List<SchoolNews>>> requestPage(int pageNum, int pageSize) {
        String channelId = getArguments() == null ? "" : getArguments().getString(CHANNEL_ID, "");
        return ApiHolder.mBaseUserApi.getNewsList(channelId, pageNum, pageSize);
    }

    @Override
    protected MultiItemTypeAdapter<SchoolNews> createAdapter(final List<SchoolNews> rows) {
        MultiItemTypeAdapter<SchoolNews> adapter = new MultiItemTypeAdapter<>(mActivity, rows);
        adapter.addItemViewDelegate(new ItemViewDelegate<SchoolNews>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_school_news;
            }

            @Override
            public boolean isForViewType(SchoolNews item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, SchoolNews news, int position) {
                holder.setText(R.id.tv_news_title, news.title);
                holder.setText(R.id.tv_news_info, (news.source == null ? "" : news.source + "  ")
                        + (news.publishTime == null ? "" : news.publishTime));
                holder.setVisible(R.id.iv_news_img, !TextUtils.isEmpty(news.imgUrl));
                if (!TextUtils.isEmpty(news.imgUrl)) {
                    holder.displayImage(news.imgUrl, R.id.iv_news_img);
                }
            }

            @Override
            public boolean isDefault() {
                return true;
            }
        });
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                SchoolNews news = rows.get(position);
                BrowsePageActivity.open(news.title, news.url);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        return adapter;
    }
}
