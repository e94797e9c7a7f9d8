package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.module.basis.comm.publicclazz.UserTag;

import java.util.List;

/**
 * Shows the icon of a user's first tag that has one in the mark next to the name.
 */
public class UserTagHelper {

    public static void bindTags(ImageView markIcon, List<UserTag> tags) {
        if (tags != null) {
            for (UserTag tag : tags) {
                if (tag != null && !TextUtils.isEmpty(tag.icon)) {
                    markIcon.setVisibility(View.VISIBLE);
                    ImageLoaderHelper.loadImage(tag.icon, markIcon, 0);
                    return;
                }
            }
        }
        markIcon.setVisibility(View.GONE);
    }
}
