package unnamed;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.R;

/**
 * The app's one image facade over Glide: image keys to URLs, plain images and round avatars.
 */
public class ImageLoaderHelper {

    /**
     * A full URL stays as it is; a stored image key is served by the app's server.
     */
    public static String getDisplayUrl(String key) {
        if (TextUtils.isEmpty(key) || key.startsWith("http://") || key.startsWith("https://")) {
            return key;
        }
        String base = UIUtils.getString(R.string.api_base_url);
        return base + (key.startsWith("/") ? key.substring(1) : key);
    }

    /**
     * placeholder 0 shows nothing until the image arrives.
     */
    public static void loadImage(String url, ImageView imageView, int placeholder) {
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        Glide.with(imageView.getContext()).load(getDisplayUrl(url)).apply(options).into(imageView);
    }

    /**
     * A round avatar; teachers and everyone else have their own default picture.
     */
    public static void loadAvatar(String url, ImageView imageView, String userRole) {
        int def = "TEACHER".equals(userRole) ? R.drawable.avatar_default_teacher : R.drawable.avatar_default;
        Glide.with(imageView.getContext()).load(getDisplayUrl(url))
                .apply(RequestOptions.circleCropTransform().placeholder(def).error(def))
                .into(imageView);
    }

    public static void setResource(ImageView imageView, int resId) {
        Glide.with(imageView.getContext()).load(resId).into(imageView);
    }
}
