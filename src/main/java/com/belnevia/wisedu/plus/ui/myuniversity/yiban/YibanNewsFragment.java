package com.belnevia.wisedu.plus.ui.myuniversity.yiban;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnevia.widget.gallery.PhotoActivity;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.BrowsePageActivity;
import com.belnevia.wisedu.plus.model.Wrapper;
import com.belnevia.wisedu.plus.ui.myuniversity.NewsListFragment;
import com.belnevia.wisedu.user.bean.YibaYmms;
import com.belnevia.wisedu.user.bean.YibanImg;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import unnamed.ApiHolder;
import unnamed.ListUtils;

/**
 * Yiban posts of the school: author, title and their images or video; a tap shows the images or
 * plays the video.
 */
public class YibanNewsFragment extends NewsListFragment<YibaYmms> {

    public static YibanNewsFragment newInstance() {
        return new YibanNewsFragment();
    }

    @Override
    protected Observable<Wrapper<List<YibaYmms>>> requestPage(int pageNum, int pageSize) {
        return ApiHolder.mBaseUserApi.getYibanList(pageNum, pageSize);
    }

    @Override
    protected MultiItemTypeAdapter<YibaYmms> createAdapter(final List<YibaYmms> rows) {
        MultiItemTypeAdapter<YibaYmms> adapter = new MultiItemTypeAdapter<>(mActivity, rows);
        adapter.addItemViewDelegate(new ItemViewDelegate<YibaYmms>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_yiban_news;
            }

            @Override
            public boolean isForViewType(YibaYmms item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, YibaYmms post, int position) {
                holder.setText(R.id.tv_yb_author, post.ybUsernick + "  " + post.newsSendtime);
                holder.setText(R.id.tv_yb_title, post.newsTitle);
                int images = post.imageList == null ? 0 : post.imageList.size();
                holder.setText(R.id.tv_yb_media, post.isImgType() ? (images > 0 ? images + "张图片" : "") : "视频");
            }

            @Override
            public boolean isDefault() {
                return true;
            }
        });
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                YibaYmms post = rows.get(position);
                if (!post.isImgType()) {
                    BrowsePageActivity.open(post.newsTitle, post.videoList.get(0).videoUrl);
                } else if (!ListUtils.isEmpty(post.imageList)) {
                    List<String> urls = new ArrayList<>();
                    for (YibanImg img : post.imageList) {
                        urls.add(img.imgUrl);
                    }
                    PhotoActivity.openPhotoAlbum(mActivity, urls, null, 0);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        return adapter;
    }
}
