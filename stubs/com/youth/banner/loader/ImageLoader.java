// Stand-in for youth banner's ImageLoader (com.youth.banner.loader): the app's subclass shows one
// banner item (whatever object setImages was given) in an ImageView the Banner made.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows path (one element of the Banner's image list) in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view for one page; the Banner crops it to fill. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
