/*
 * Binds Yiban posts for NewsListFragment through getYibanList, paging the same way as the other
 * news tabs. Each row shows the author with the send time, the title and a media label. Tapping an
 * image post opens its image urls in PhotoActivity; tapping any other post opens its first video
 * url in BrowsePageActivity.
 */
package com.belnevia.wisedu.plus.ui.myuniversity.yiban;


import com.belnevia.widget.gallery.PhotoActivity;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.BrowsePageActivity;
import com.belnevia.wisedu.plus.model.Wrapper;
import com.belnevia.wisedu.plus.ui.myuniversity.NewsListFragment;
import com.belnevia.wisedu.user.bean.YibaYmms;
import com.belnevia.wisedu.user.bean.YibanImg;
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
    protected int getItemLayoutId() {
        return R.layout.item_yiban_news;
    }

    @Override
    protected void convert(ViewHolder holder, YibaYmms post) {
        holder.setText(R.id.tv_yb_author, post.ybUsernick + "  " + post.newsSendtime);
        holder.setText(R.id.tv_yb_title, post.newsTitle);
        int images = post.imageList == null ? 0 : post.imageList.size();
        // Image posts show the image count followed by 张图片, or nothing when they have no images;
        // any other post shows 视频. For example, a post with 3 images shows 3张图片.
        holder.setText(R.id.tv_yb_media, post.isImgType() ? (images > 0 ? images + "张图片" : "") : "视频");
    }

    @Override
    protected void onItemClick(YibaYmms post) {
        if (!post.isImgType()) {
            BrowsePageActivity.open(post.newsTitle, post.videoList.get(0).videoUrl);
        } else if (!ListUtils.isEmpty(post.imageList)) {
            List<String> urls = new ArrayList<>();
            for (YibanImg img : post.imageList) {
                urls.add(img.imgUrl);
            }
            // The album opens at the first image.
            PhotoActivity.openPhotoAlbum(mActivity, urls, null, 0);
        }
    }
}
