/*
 * Lists schools (tenants) by name and hands the tapped one to the presenter, together with the
 * click type from the launching intent. The presenter drives loading through ISchoolView:
 * startLoadTenant shows a loading tip, and refreshTenant replaces the list and shows the choose
 * tip. mTenants and the adapter's names are filled together in the same order, so a row position
 * indexes straight into mTenants.
 */
package com.belnevia.wisedu.campus.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.mvp.base.BaseCommActivity;
import com.belnevia.wisedu.campus.mvp.model.bean.TenantSimple;
import com.belnevia.wisedu.campus.mvp.presenter.app.SchoolSelectPresenter;
import com.belnevia.wisedu.campus.mvp.view.app.ISchoolView;
import com.belnevia.wisedu.plus.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学校；clickType 为 GuideActivity.CLICK_TYPE_*，决定选中后的去向
 */
public class SchoolSelectActivity extends BaseCommActivity<SchoolSelectPresenter> implements ISchoolView {

    private static final String EXTRA_CLICK_TYPE = "clickType";

    /**
     * This is 1 when the intent has no click type; setClickType can change it later.
     */
    private int mClickType;
    private TextView mTip;
    private ArrayAdapter<String> mAdapter;
    private final List<TenantSimple> mTenants = new ArrayList<>();

    public static void openSchoolSelect(Activity activity, int clickType) {
        openSchoolSelect(activity, clickType, false);
    }

    public static void openSchoolSelect(Activity activity, int clickType, boolean isAddIdentity) {
        Intent intent = new Intent(activity, SchoolSelectActivity.class);
        intent.putExtra(EXTRA_CLICK_TYPE, clickType);
        // The key is a literal here, unlike clickType, so any reader must use the same string.
        intent.putExtra("isAddIdentity", isAddIdentity);
        activity.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_school_select;
    }

    @Override
    public Class<SchoolSelectPresenter> getPresenterClass() {
        return SchoolSelectPresenter.class;
    }

    @Override
    public void initView() {
        mClickType = getIntent().getIntExtra(EXTRA_CLICK_TYPE, 1);
        ((TitleBar) findViewById(R.id.title_bar)).setTitleName(getString(R.string.core_school_select_title));
        mTip = (TextView) findViewById(R.id.tv_school_tip);
        ListView listView = (ListView) findViewById(R.id.lv_school);
        // The adapter starts empty; refreshTenant fills it.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is valid in mTenants because refreshTenant adds tenants and
                // names in one loop.
                mPresenter.selectTenantInfo(mClickType, mTenants.get(position));
            }
        });
    }

    public int getClickType() {
        return mClickType;
    }

    public void setClickType(int clickType) {
        // Later row taps send the new value.
        mClickType = clickType;
    }

    @Override
    public Activity getPageActivity() {
        return this;
    }

    @Override
    public void startLoadTenant() {
        mTip.setText(R.string.core_school_loading);
    }

    @Override
    public void refreshTenant(List<TenantSimple> tenantList) {
        // Both lists are cleared first, so a null list leaves an empty list under the choose tip.
        // For example, 3 tenants give 3 rows, indexed 0 to 2.
        mTenants.clear();
        mAdapter.clear();
        if (tenantList != null) {
            mTenants.addAll(tenantList);
            for (TenantSimple tenant : tenantList) {
                mAdapter.add(tenant.getName());
            }
        }
        mTip.setText(R.string.core_school_choose);
    }
}
