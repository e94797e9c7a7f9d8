/*
 * Binds String items as album images: isForViewType accepts any item, and convert casts it and
 * calls bindAlbumItem, which sizes the cell from itemWidth and loads the image via
 * ImageLoaderHelper.getDisplayUrl.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

public class AlbumItemDelegate implements ItemViewDelegate {

    /**
     * A fifth of the screen width, fixed when the delegate is constructed; a 1080 px screen gives
     * 216.
     */
    private int itemWidth = UIUtils.getScreenWidth() / 5;

    @Override
    public void convert(ViewHolder holder, Object obj, int position) {
        String albumItem = (String) obj;
        bindAlbumItem(holder, albumItem, position);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_ablum_item;
    }

    @Override
    public boolean isForViewType(Object obj, int position) {
        String albumItem = (String) obj;
        return isAlbumItem(albumItem, position);
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    /**
     * Ignores both arguments, so every item offered is taken, and each one must be a String or the
     * cast in isForViewType fails.
     */
    public boolean isAlbumItem(String albumItem, int position) {
        return true;
    }

    public void bindAlbumItem(ViewHolder holder, String ablumImage, int position) {
        RelativeLayout ablumItem = holder.getView(R.id.ablum_item);
        if (ablumItem != null) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) ablumItem.getLayoutParams();
            if (layoutParams != null) {
                // The first cell gets dip2px(20) of left padding and a wider, shorter box: with
                // itemWidth 216 it is 216 + dip2px(13) wide by 216 - dip2px(8) tall, while other
                // cells are square at 216 - dip2px(7).
                if (position == 0) {
                    ablumItem.setPadding(UIUtils.dip2px(20), 0, UIUtils.dip2px(5), 0);
                    layoutParams.width = itemWidth + UIUtils.dip2px(13);
                    layoutParams.height = itemWidth - UIUtils.dip2px(8);
                } else {
                    ablumItem.setPadding(0, 0, UIUtils.dip2px(5), 0);
                    layoutParams.width = itemWidth - UIUtils.dip2px(7);
                    layoutParams.height = itemWidth - UIUtils.dip2px(7);
                }
                ablumItem.setLayoutParams(layoutParams);
            }
        }
        // Runs even when the container or its params are missing and sizing was skipped.
        holder.loadConsultImage(ImageLoaderHelper.getDisplayUrl(ablumImage), R.id.ablum_img);
    }
}
