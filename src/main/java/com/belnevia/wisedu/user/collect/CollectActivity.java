package com.belnevia.wisedu.user.collect;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.plus.base.MvpActivity;
import com.belnevia.wisedu.plus.model.CollectEvent;
import com.belnevia.wisedu.user.bean.FreshCollectVo;
import com.belnevia.wisedu.user.classmate.adapter.ClassmateCircleAdapter;
import com.belnevia.wisedu.user.listener.OnClassmateListener;
import com.bigkoo.pickerview.actionsheet.ActionSheetDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectPresenter;

/**
 * 我的收藏: the posts the user collected, newest first, as circle cards; a card's more button
 * uncollects it, and the lists showing the post are told.
 */
public class CollectActivity extends MvpActivity implements CollectContract.View, OnClassmateListener {

    private final List<FreshItem> freshItems = new ArrayList<>();
    private ClassmateCircleAdapter adapter;
    private CollectPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_easy_sighting);
        RecyclerView list = (RecyclerView) findViewById(R.id.easy_sighting_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ClassmateCircleAdapter(this, freshItems, this);
        list.setAdapter(adapter);
        presenter = new CollectPresenter(this);
        presenter.getCollectList(0, 0);
    }

    @Override
    public void showCollectList(List<FreshCollectVo> list) {
        for (FreshCollectVo vo : list) {
            freshItems.add(vo.fresh);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUIAction(int type, final int position) {
        ActionSheetDialog dialog = new ActionSheetDialog(this).av();
        dialog.a("取消收藏", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                presenter.getCollect(position, freshItems.get(position).freshId, "UNDO");
            }
        });
        dialog.show();
    }

    @Override
    public void showCollect(int position) {
        FreshItem item = freshItems.remove(position);
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new CollectEvent(item.freshId, false));
        alertSuccess("取消收藏成功");
    }
}
