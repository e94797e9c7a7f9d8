/*
 * Binds a GRAPHIC feed item with exactly two comma-separated image URLs into the two-image layout.
 * isForViewType splits imgUrls into the imageUrls field, and convert reads indexes 0 and 1 from
 * it. So convert needs that call to have run for the same item. convert also sets the date header,
 * the text, the count label and the home-page-top marker.
 */
package unnamed;

import android.text.TextUtils;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

public class GraphicTwoItemDelegate implements ItemViewDelegate<FreshItem> {

	/**
	 * Written by isForViewType and read by convert, so it carries state between the two calls.
	 */
	private String[] imageUrls = null;

	@Override
	public int getItemViewLayoutId() {
		return R.layout.layout_graphic_item_two;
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

				// "a,b" matches with two entries. "a,b," also matches, because the trailing empty
				// string is dropped.
				if ("GRAPHIC".equals(item.freshStructType)
						&& imageUrls != null && imageUrls.length == 2) {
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
		String url1 = ImageLoaderHelper.getDisplayUrl(imageUrls[0]);
		String url2 = ImageLoaderHelper.getDisplayUrl(imageUrls[1]);
		holder.displayImage(url1, R.id.two_graphic_one);
		holder.displayImage(url2, R.id.two_graphic_two);
		// With exactly two entries matched, the label always reads 共2张.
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
