package com.belnevia.wisedu.plus.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belnevia.wisedu.campus.mvp.model.bean.Poster;
import com.youth.banner.loader.ImageLoader;

import unnamed.ImageOptions;

/**
 * Loads a banner page: a Poster shows its image, any other item is taken as the image URL.
 */
public class BannerImageLoader extends ImageLoader {
    private ImageOptions options;

    public BannerImageLoader(ImageOptions options) {
        this.options = options;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Object url = path instanceof Poster ? ((Poster) path).getImgUrl() : path;
        Glide.with(context).load(url).apply(options.toRequestOptions()).into(imageView);
    }
}
