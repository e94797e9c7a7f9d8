/*
 * Binds a feed item that carries a nested list of articles. isForViewType accepts the item when
 * rows(item) is non-empty, and convert then shows at most the first five of those rows in an inner
 * vertical list, building a new RecommendAdapter on every bind. Tapping a row opens its article by
 * freshId and may raise its read count. The more button hands off to H5LinkHandler. Overriding
 * rows changes the list that both the type test and the binding read.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.adatper.recyclerview.RecommendAdapter;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.widget.CustomRecyclerView;
import com.belnevia.wisedu.widget.DividerDecoration;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

import java.util.List;

public class RecommendCpdailyDelegate implements ItemViewDelegate<FreshItem> {
    /**
     * Used for the adapter, the layout manager, article navigation and the more-button handler.
     */
    private Context context;
    /**
     * The outer list; it is only passed through to each RecommendAdapter.
     */
    private RecyclerView recyclerView;

    public RecommendCpdailyDelegate(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_cpdaily_item;
    }

    @Override
    public boolean isForViewType(FreshItem item, int position) {
        // Claims any item whose rows (cpdailyList here) are non-empty. convert reads that list
        // without a null check and relies on this test having passed.
        return !ListUtils.isEmpty(rows(item));
    }

    /**
     * The nested rows this block shows.
     */
    protected List<FreshItem> rows(FreshItem item) {
        return item.cpdailyList;
    }

    @Override
    public void convert(ViewHolder holder, final FreshItem freshItem, final int position) {
        CustomRecyclerView rec = holder.getView(R.id.recycler_tenant);

        // Holder views are reused, so the divider is added only on the first bind; without the
        // check, each rebind would stack another divider.
        if (rec.getItemDecorationCount() == 0) {
            rec.addItemDecoration(new DividerDecoration());
        }
        List<FreshItem> cpdailyList = rows(freshItem);
        // 最多显示 5 条
        if (cpdailyList.size() > 5) {
            // subList is a view on the item's own list, so readNum changes on tapped rows land on
            // those same objects. With 8 rows, rows 0 to 4 are shown.
            cpdailyList = cpdailyList.subList(0, 5);
        }
        final RecommendAdapter recommendAdapter = new RecommendAdapter(context, cpdailyList, true, recyclerView);
        // A final copy for the click listener to capture. Click positions index this trimmed list,
        // which is also the list the adapter was given.
        final List<FreshItem> finalCpdailyList = cpdailyList;
        recommendAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                FreshItem item = finalCpdailyList.get(position);
                if (item.reference == null) {
                    return;
                }
                ArticleNavigator.open(context, item.freshId);
                if (ReadStatusStore.markRead(item.freshId, true)) {
                    // This runs only when markRead returns true, and only the tapped row is
                    // redrawn.
                    item.readNum += 1;
                    recommendAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rec.setLayoutManager(linearLayoutManager);
        // Turned off so that drags inside this block scroll the outer list instead of the inner
        // one.
        rec.setNestedScrollingEnabled(false);
        rec.setScrollContainer(false);
        rec.setFocusableInTouchMode(false);
        rec.requestFocus();
        rec.setAdapter(recommendAdapter);
        holder.setOnClickListener(R.id.cpdaily_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5LinkHandler.handle(context);
            }
        });
    }

    @Override
    public boolean isDefault() {
        // Not a fallback delegate, so it is chosen only through isForViewType.
        return false;
    }
}
