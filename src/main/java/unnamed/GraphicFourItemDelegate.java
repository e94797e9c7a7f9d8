/*
 * Binds a GRAPHIC feed item with four or more comma-separated image URLs into the four-image
 * layout. isForViewType splits imgUrls into the imageUrls field, and convert reads that field. So
 * convert relies on isForViewType having just run for the same item. convert fills the date
 * header, the text, the first four images, the total image count and the home-page-top marker.
 */
package unnamed;

import android.text.TextUtils;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

public class GraphicFourItemDelegate implements ItemViewDelegate<FreshItem> {

	/**
	 * Overwritten by every isForViewType call on a non-empty imgUrls, including calls that return
	 * false.
	 */
	private String[] imageUrls = null;

	@Override
	public int getItemViewLayoutId() {
		return R.layout.layout_graphic_item_four;
	}

	@Override
	public boolean isForViewType(FreshItem item, int position) {

		if (item != null) {
			String urls = item.imgUrls;

			if (!TextUtils.isEmpty(urls)) {

				// For example, "a,b,c,d,e" gives five entries and matches. String.split drops
				// trailing empty strings, so "a,b,c," gives three entries and does not match.
				if (urls.contains(",")) {
					imageUrls = (urls).split(",");
				} else {
					imageUrls = new String[] { urls };
				}

				if ("GRAPHIC".equals(item.freshStructType)
						&& imageUrls != null && imageUrls.length >= 4) {
					return true;
				}
			}

		}
		return false;
	}

	@Override
	public void convert(ViewHolder holder, FreshItem item, int position) {

		// The day shows whenever isShowDate is set. The month, with 月 appended, appears only when
		// the item is neither today nor yesterday. Both are hidden when there is no date.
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
		// Only indexes 0 to 3 are drawn, but page_info counts every entry, so five URLs show 共5张.
		String url1 = ImageLoaderHelper.getDisplayUrl(imageUrls[0]);
		String url2 = ImageLoaderHelper.getDisplayUrl(imageUrls[1]);
		String url3 = ImageLoaderHelper.getDisplayUrl(imageUrls[2]);
		String url4 = ImageLoaderHelper.getDisplayUrl(imageUrls[3]);
		holder.displayImage(url1, R.id.four_graphic_one);
		holder.displayImage(url2, R.id.four_graphic_two);
		holder.displayImage(url3, R.id.four_graphic_three);
		holder.displayImage(url4, R.id.four_graphic_four);
		holder.setText(R.id.page_info, "共" + imageUrls.length + "张");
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
