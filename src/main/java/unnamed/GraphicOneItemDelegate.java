/*
 * Binds a GRAPHIC feed item with exactly one image URL into the single-image layout. isForViewType
 * stores the split imgUrls in the imageUrls field, and convert reads index 0 from it. That only
 * works if isForViewType ran for this item just before. convert also sets the date header, the
 * text, a short-video icon and the home-page-top marker.
 */
package unnamed;

import android.text.TextUtils;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

public class GraphicOneItemDelegate implements ItemViewDelegate<FreshItem> {

	/**
	 * Shared between isForViewType and convert, and replaced on each isForViewType call with
	 * non-empty imgUrls.
	 */
	private String[] imageUrls = null;

	@Override
	public int getItemViewLayoutId() {
		return R.layout.layout_graphic_item_one;
	}

	@Override
	public boolean isForViewType(FreshItem item, int position) {

		if (item != null) {
			String urls = item.imgUrls;
			if (!TextUtils.isEmpty(urls)) {

				if (urls.contains(",")) {
					imageUrls = (urls).split(",");
				} else {
					imageUrls = new String[] { urls };
				}

				// A string without commas becomes a one-entry array and matches. "a," also splits
				// to one entry, because trailing empty strings are dropped.
				if ("GRAPHIC".equals(item.freshStructType)
						&& imageUrls != null && imageUrls.length == 1) {
					return true;
				}
			}

		}
		return false;
	}

	@Override
	public void convert(ViewHolder holder, FreshItem item, int position) {

		if (item.isShowDate) {
			holder.setText(R.id.page_day, item.day);
			if (!item.isShowToday && !item.isShowYerstoday) {
				holder.setVisible(R.id.page_month, true);
				holder.setText(R.id.page_month, item.month + "月");
			} else {
				holder.setVisible(R.id.page_month, false);
			}
			holder.setVisible(R.id.page_day, true);
		} else {
			holder.setVisible(R.id.page_day, false);
			holder.setVisible(R.id.page_month, false);
		}

		holder.setAtText(R.id.page_content, item);
		String url = ImageLoaderHelper.getDisplayUrl(imageUrls[0]);
		holder.displayImage(url, R.id.one_graphic_one);
		// The video icon appears only when getSmallVideoUrl is non-empty, so the single image
		// doubles as the video cover.
		if (TextUtils.isEmpty(item.getSmallVideoUrl())) {
			holder.setVisible(R.id.short_video_icon, false);
		} else {
			holder.setVisible(R.id.short_video_icon, true);
		}

		if(item.isHomePageTop){
			holder.setVisible(R.id.home_page_top, true);
		}
		else{
			holder.setVisible(R.id.home_page_top, false);
		}
	}

	@Override
	public boolean isDefault() {
		return false;
	}

}
