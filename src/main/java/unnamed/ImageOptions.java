package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options for cropped images: apply() sets the defaults (centre crop, cached), transform()
 * adds a transformation after the crop.
 */
public class ImageOptions {
    private RequestOptions requestOptions = new RequestOptions();

    public ImageOptions apply() {
        requestOptions = requestOptions.centerCrop();
        return this;
    }

    public ImageOptions transform(Transformation<Bitmap> transformation) {
        requestOptions = requestOptions.transforms(new CenterCrop(), transformation);
        return this;
    }

    public RequestOptions toRequestOptions() {
        return requestOptions;
    }
}
