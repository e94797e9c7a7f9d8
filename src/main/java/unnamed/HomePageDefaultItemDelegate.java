/*
 * Catch-all delegate for FreshItem. It matches every item, returns true from isDefault and binds
 * nothing, so layout_home_page_default shows as laid out.
 */
package unnamed;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

public class HomePageDefaultItemDelegate implements ItemViewDelegate<FreshItem> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_home_page_default;
    }

    @Override
    public boolean isForViewType(FreshItem item, int position) {
        // Accepts any item, including null.
        return true;
    }

    @Override
    public void convert(ViewHolder holder, FreshItem item, int position) {


    }

    @Override
    public boolean isDefault() {
        return true;
    }
}
