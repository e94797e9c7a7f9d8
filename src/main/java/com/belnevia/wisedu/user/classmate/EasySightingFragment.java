/*
 * Shows a read-only list of the newest posts from all schools. onViewCreated sets up a
 * RecyclerView whose only row type is a ClassmateFreshItemDelegate built with the context-only
 * constructor. It then makes one getNationwideFreshList(20, 0) request and puts the response into
 * the list. Nothing else runs after that, so the screen has no paging and no refresh.
 */
package com.belnevia.wisedu.user.classmate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.plus.base.MvpFragment;
import com.belnevia.wisedu.user.classmate.adapter.ClassmateFreshItemDelegate;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.AmpResponseCallback;
import unnamed.ApiHolder;
import unnamed.RequestManager;

/**
 * The nationwide (全国) circle tab: the newest posts of all schools, read only.
 */
public class EasySightingFragment extends MvpFragment {

    /**
     * The adapter holds this same list instance, so the callback changes its contents in place and
     * never assigns a new list.
     */
    private final List<FreshItem> freshItemList = new ArrayList<>();

    public static EasySightingFragment newInstance() {
        return new EasySightingFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_easy_sighting;
    }

    /**
     * Nothing is injected; the fragment builds its list, adapter and request itself.
     */
    @Override
    public void inject() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.easy_sighting_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        final MultiItemTypeAdapter<FreshItem> adapter = new MultiItemTypeAdapter<>(mActivity, freshItemList);
        adapter.addItemViewDelegate(new ClassmateFreshItemDelegate(mActivity));
        recyclerView.setAdapter(adapter);
        RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.getNationwideFreshList(20, 0), new AmpResponseCallback<List<FreshItem>>() {
            @Override
            public void onNextDo(List<FreshItem> freshItems) {
                // The list is cleared before the response is added, so a response replaces what
                // was there; a null response leaves an empty list.
                freshItemList.clear();
                if (freshItems != null) {
                    freshItemList.addAll(freshItems);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
