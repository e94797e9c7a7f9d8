/*
 * Pages through the posts the user collected. The first page is requested with getCollectList(0,
 * 0). Each load-more then passes the mark of the last row received, and showCollectList appends
 * the rows and records the new mark. A row tap opens the post by its freshId. The more button
 * (onUIAction) offers uncollect, which sends the row's position and freshId with "UNDO" to the
 * presenter. On success, showCollect removes the row, posts a CollectEvent and shows a toast.
 */
package com.belnevia.wisedu.user.collect;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.plus.base.MvpActivity;
import com.belnevia.wisedu.plus.model.CollectEvent;
import com.belnevia.wisedu.user.bean.FreshCollectVo;
import com.belnevia.wisedu.user.classmate.adapter.ClassmateCircleAdapter;
import com.belnevia.wisedu.user.listener.OnClassmateListener;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;
import com.bigkoo.pickerview.actionsheet.ActionSheetDialog;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArticleNavigator;
import unnamed.CollectPresenter;

/**
 * 我的收藏: the posts the user collected, newest first, as circle cards, a page more at the end;
 * a card opens its post, its more button uncollects it, and the lists showing the post are told.
 */
public class CollectActivity extends MvpActivity implements CollectContract.View, OnClassmateListener {

    /**
     * Shared with the adapter, so adapter positions index this list directly in the click and
     * action callbacks.
     */
    private final List<FreshItem> freshItems = new ArrayList<>();
    private ClassmateCircleAdapter adapter;
    private CollectPresenter presenter;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * The mark of the last appended row, 0 before the first page. For example, after rows with
     * marks 9, 7 and 5, the next load-more calls getCollectList(0, 5).
     */
    private long mark;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ClassmateCircleAdapter(this, freshItems, this);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                ArticleNavigator.openFreshDetail(CollectActivity.this, freshItems.get(position).freshId);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        list.setAdapter(adapter);
        presenter = new CollectPresenter(this);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        // Pull-to-refresh is off, so rows arrive only from the first request and load-more.
        refreshLayout.setEnableRefresh(false);
        // At the list's end the next page starts after the last row's mark.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                presenter.getCollectList(0, mark);
            }
        });
        presenter.getCollectList(0, 0);
    }

    @Override
    public void showCollectList(List<FreshCollectVo> list) {
        // Stops the load-more spinner, and is also called for the first page.
        refreshLayout.finishLoadmore();
        // list must not be null here. An empty page leaves mark unchanged, so the next load-more
        // asks from the same place.
        for (FreshCollectVo vo : list) {
            freshItems.add(vo.fresh);
            // Overwritten on every row, so it ends up as the mark of the page's last row.
            mark = vo.mark;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUIAction(int type, final int position) {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        dialog.addSheetItem("取消收藏", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // The position is the row index when the sheet opened; it is passed through so
                // showCollect knows which row to remove.
                presenter.getCollect(position, freshItems.get(position).freshId, "UNDO");
            }
        });
        dialog.show();
    }

    @Override
    public void showCollect(int position) {
        // The removed item supplies the freshId for the event below.
        FreshItem item = freshItems.remove(position);
        // A full refresh rebinds every row, since the later rows' positions shift down by one.
        adapter.notifyDataSetChanged();
        // Passing false tells other lists showing this post that it is no longer collected.
        EventBus.getDefault().post(new CollectEvent(item.freshId, false));
        alertSuccess("取消收藏成功");
    }
}
