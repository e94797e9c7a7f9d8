package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * The school's own block of the home feed: a FreshItem carrying tenantList, drawn as the same
 * nested list as the campus-wide block, without that block's "more" link to the nationwide list.
 */
public class RecommendTenantDelegate extends RecommendCpdailyDelegate {

    public RecommendTenantDelegate(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    protected List<FreshItem> rows(FreshItem item) {
        return item.tenantList;
    }

    @Override
    public void convert(ViewHolder holder, FreshItem freshItem, int position) {
        super.convert(holder, freshItem, position);
        holder.setVisible(R.id.cpdaily_more, false);
    }
}
