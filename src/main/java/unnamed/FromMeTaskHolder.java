/*
 * Shows a paged, filterable list of flow instances fetched through the Amp3 API, and opens the
 * detail screen for a tapped row. The applied filters (keyword, stateId, originId) are fields sent
 * with every page request. The popup's chip groups and search box hold a pending selection that
 * becomes applied only on submit. A refresh resets pageNum to 1 and replaces the rows, while
 * load-more appends the next page, and each response adjusts load-more and the no-more footer.
 * initAfterInflate must run first, because it creates the views, the popup and the filter groups
 * that the other methods use.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.module.basis.ui.holder.basis.BaseHolder;
import com.module.basis.util.net.NetWorkUtil;
import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.api.Amp3Api;
import com.belnevia.wisedu.plus.model.FlowInstancesPagerDatas;
import com.belnevia.wisedu.plus.model.OriginBean;
import com.belnevia.wisedu.plus.ui.teacher.work.TeacherWorkFragment;
import com.belnevia.wisedu.plus.ui.teacher.work.WorkDetailActivity;
import com.belnevia.wisedu.plus.ui.teacher.work.adapter.RecyclerViewClickListener;
import com.belnevia.wisedu.plus.ui.teacher.work.adapter.TaskDecoration;
import com.belnevia.wisedu.plus.ui.teacher.work.adapter.TeacherWorkFromMeAdapter;
import com.belnevia.wisedu.plus.ui.teacher.work.view.MyPopupWindow;
import com.belnevia.wisedu.widget.WarpLinearLayout;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;
import com.belnevia.wisedu.widget.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主要提供work相关接口请求以及列表视图数据绑定,FROMME 我发起的事务
 *
 */
public class FromMeTaskHolder extends BaseHolder implements MultiItemTypeAdapter.OnItemClickListener {
    /**
     * Chip containers inside the popup. Child i is the chip for item i of the matching
     * FilterGroup, and the index-based performClick calls below depend on that order.
     */
    private WarpLinearLayout sourceLayout;
    private WarpLinearLayout statesLayout;
    private MyPopupWindow filterPopup;
    private EditText etSearch;
    private TextView emptyInfoView;
    private TextView filterTabsView;
    /**
     * Holds filterTabsView and is visible only while at least one filter is applied; the popup's
     * dismiss handler reads its visibility to decide whether to reset.
     */
    private RelativeLayout filterLayout;
    private TextView clearTabsView;

    private RecyclerView recyclerView;
    private TeacherWorkFromMeAdapter adapter;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * One-based page number of the next request, advanced only after a full page of 10 rows
     * arrives.
     */
    private int pageNum = 1;
    private boolean isFresh = true;//第一次是fresh
    private TeacherWorkFragment fragment;
    private Amp3Api api;
    /**
     * Rows currently shown. The adapter is built with this same list object, so it is only cleared
     * and appended to, never reassigned.
     */
    private List<FlowInstancesPagerDatas.FlowInstanceBean> flowInstances;
    /**
     * keyword, stateId and originId are the applied filters; an empty string sends no restriction
     * for that criterion.
     */
    private String keyword;
    private String stateId;
    private String originId;
    /**
     * Pending chip selections of the popup. sourceFilter stays null until the origins request
     * succeeds.
     */
    private FilterGroup sourceFilter;
    private FilterGroup stateFilter;
    private HeaderAndFooterWrapper wrapperAdapter;

    public FromMeTaskHolder(Activity hostActivity, TeacherWorkFragment fragment) {
        super(hostActivity);
        this.fragment = fragment;
    }

    @Override
    public int getViewLayoutResId() {
        return R.layout.undo_recycler_view;
    }

    @Override
    public void initAfterInflate() {
        // Order matters: initDefaults creates the list the adapter receives, initViews creates the
        // popup and chip layouts that loadSourceOptions fills, and startRefresh runs after the
        // refresh listener is registered.
        initDefaults();
        initViews();
        loadSourceOptions();
        refreshLayout.startRefresh();
    }

    private void initDefaults() {
        isFresh = true;
        pageNum = 1;
        keyword = "";
        stateId = "";
        originId = "";
        api = ApiFactory.getAmp3Api();
        flowInstances = new ArrayList<>();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(com.kf5.sdk.R.id.rv_list);
        filterLayout = (RelativeLayout) findViewById(R.id.rl_filter);
        filterTabsView = (TextView) findViewById(R.id.tv_fliter_tabs);
        clearTabsView = (TextView) findViewById(R.id.tv_clear_tabs);
        // Tapping clear on the summary bar drops every applied filter and reloads page 1.
        clearTabsView.setOnClickListener(v -> {
            resetFilters(FromMeTaskHolder.this);
            refresh();
        });
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        recyclerView.addItemDecoration(new TaskDecoration());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mHostActivity);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(mHostActivity, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only flow rows open a flow. Taps on the empty view and the "no more data"
                // footer, past the last flow, are ignored.
                if (position < flowInstances.size()) {
                    Intent intent = new Intent(mHostActivity, WorkDetailActivity.class);
                    intent.putExtra("from", "from_me");
                    intent.putExtra("serviceId", flowInstances.get(position).getServiceId());
                    intent.putExtra("flowInstanceId", flowInstances.get(position).getFlowInstanceId());
                    mHostActivity.startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        //列表设置加载事件
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                refresh();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                isFresh = false;
                loadFlowInstances();
            }
        });

        adapter = new TeacherWorkFromMeAdapter(mHostActivity, flowInstances);
        // The wrapper adds the empty view and the no-more footer around the adapter, so change
        // notifications go to wrapperAdapter, not adapter.
        wrapperAdapter = new HeaderAndFooterWrapper(adapter);
        View emptyView = LayoutInflater.from(mHostActivity).inflate(R.layout.layout_task_empty, null);
        emptyInfoView = emptyView.findViewById(R.id.tv_info);
        // Default empty message; handleFlowInstances swaps it for the no-match message when a
        // filter is applied.
        emptyInfoView.setText("您还没有发起任何事务哦~");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        wrapperAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(wrapperAdapter);
        //init filter
        initFilterPopup();
    }

    /**
     * 刷新列表
     */
    private void refresh() {
        // Only the flag changes here; pageNum is reset inside loadFlowInstances, after the network
        // check passes.
        isFresh = true;
        loadFlowInstances();
    }

    private void resetFilterState() {
        // Clicking chip 0 goes through the chip listener, so the group's selection returns to
        // "全部". The null checks cover groups with no chips yet. The applied filters are dropped
        // too.
        etSearch.setText("");
        if (statesLayout.getChildAt(0) != null)
            statesLayout.getChildAt(0).performClick();
        if (sourceLayout.getChildAt(0) != null)
            sourceLayout.getChildAt(0).performClick();
        keyword = stateId = originId = "";
        filterLayout.setVisibility(View.GONE);
    }

    /**
     * 分业加载任务
     */
    public void loadFlowInstances() {
        // With no network, no request is made and paging state is left unchanged. The refresh or
        // load-more indicator stops.
        if (!NetWorkUtil.isNetWorkAvailable()) {
            MessageUtils.showMessage(refreshLayout, UIUtils.getString(R.string.network_is_unavailable));
            refreshLayout.finishRefreshing();
            refreshLayout.finishLoadmore();
            return;
        }
        // Example: after two full pages pageNum is 3, and a refresh sends pageNumber 1 again.
        // Load-more leaves isFresh false, so the next page is appended.
        if (isFresh)
            pageNum = 1;
        // The request sends the filters last submitted, not chips or search text left unsubmitted
        // in the popup.
        adapter.setKeyWord(keyword);

        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNumber", pageNum + "");
        params.put("pageSize", "10");
        params.put("originId", originId);
        params.put("searchKeyword", keyword);
        params.put("state", stateId);

        RequestManager.getInstance().makeAmpRequest(api.getMyFlowInstances(params), new AmpResponseCallback<FlowInstancesPagerDatas>() {
            @Override
            public void onNextDo(FlowInstancesPagerDatas result) {
                handleFlowInstances(result);
            }

            public void handleFlowInstances(FlowInstancesPagerDatas data) {
                List<FlowInstancesPagerDatas.FlowInstanceBean> flows = data.getRows();
                // Both indicators are stopped whichever action started the request.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                // A refresh replaces the rows, and any no-more footer left from the earlier result
                // set is removed first.
                if (isFresh) {
                    flowInstances.clear();
                    wrapperAdapter.removeFootView(0);
                }
                flowInstances.addAll(flows);
                // A full page means more may follow. Example: a refresh returns 10 rows, pageNum
                // goes 1 to 2 and load-more is on; the next load returns 3, the total is 13,
                // load-more turns off and the footer is added.
                if (flows.size() >= 10) {
                    pageNum++;
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setAutoLoadMore(true);
                    wrapperAdapter.removeFootView(0);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                    refreshLayout.setAutoLoadMore(false);
                    // The no-more footer appears only when more than 5 rows are shown, and the
                    // footer count check keeps it from being added twice. At 5 rows or fewer it is
                    // removed.
                    if (flowInstances.size() > 5 && wrapperAdapter.getFootersCount() == 0)
                        addFootView();
                    else if (flowInstances.size() <= 5) {
                        wrapperAdapter.removeFootView(0);
                    }
                }
                // The message depends on the applied filters: with none set, the list is truly
                // empty; otherwise nothing matched.
                if (flowInstances.size() == 0) {
                    if (TextUtils.isEmpty(keyword) && TextUtils.isEmpty(originId) && TextUtils.isEmpty(stateId))
                        emptyInfoView.setText("您还没有发起任何事务哦~");
                    else
                        emptyInfoView.setText("没有找到相关任务");
                }
                wrapperAdapter.notifyDataSetChanged();
            }
        });
    }

    private void addFootView() {
        View view = LinearLayout.inflate(mHostActivity, R.layout.no_more_data, null);
        TextView textView = view.findViewById(R.id.tv_no_more);
        // The footer text spans the full screen width, so it is centered across the list.
        textView.setLayoutParams(new LinearLayout.LayoutParams(UIUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout bottomRoot = view.findViewById(R.id.bottom_root_ll);
        bottomRoot.setBackgroundResource(com.kf5.sdk.R.color.page_bg);
        wrapperAdapter.addFootView(view);
    }

    /**
     * 获得业务列表作为筛选选项
     */
    public void loadSourceOptions() {
        RequestManager.getInstance().makeAmpRequest(api.getOrigins(), new AmpResponseCallback<List<OriginBean>>() {
            @Override
            public void onNextDo(List<OriginBean> originBeans) {
                // Item 0 with an empty id always exists, even when the response is empty or null,
                // because the clear and reset actions click chip 0.
                List<FilterGroup.FilterItem> source = new ArrayList<>();
                source.add(new FilterGroup.FilterItem("", "全部"));
                if (!ListUtils.isEmpty(originBeans)) {
                    for (OriginBean bean : originBeans) {
                        source.add(new FilterGroup.FilterItem(bean.getOriginId(), bean.getOriginName()));
                    }
                }
                sourceFilter = new FilterGroup();
                sourceFilter.setItems(source);
                sourceFilter.setSelected(sourceFilter.getItems().get(0));
                populateFilterChips(sourceFilter, sourceLayout);
                // The popup is updated after the chips are added, since this callback can arrive
                // after the popup was built.
                filterPopup.update();
            }
        });

    }

    /**
     * Before the popup shows, its chips and search box are set back to the applied filters,
     * discarding any selection left unsubmitted the last time it closed.
     */
    public void showFilterPopup() {
        // originId is non-empty only after a submit with sourceFilter set, so sourceFilter is
        // non-null in this branch.
        if (!TextUtils.isEmpty(originId)) {
            int size = sourceFilter.getItems().size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(originId, sourceFilter.getItems().get(i).id)) {
                    sourceLayout.getChildAt(i).performClick();
                    break;
                }
            }
        } else {
            if (sourceLayout != null && sourceLayout.getChildAt(0) != null)
                sourceLayout.getChildAt(0).performClick();
        }

        if (!TextUtils.isEmpty(stateId)) {
            int size = stateFilter.getItems().size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(stateId, stateFilter.getItems().get(i).id)) {
                    statesLayout.getChildAt(i).performClick();
                    break;
                }
            }
        } else {
            if (statesLayout != null && statesLayout.getChildAt(0) != null)
                statesLayout.getChildAt(0).performClick();
        }

        if (!TextUtils.isEmpty(keyword)) {
            etSearch.setText(keyword);
        } else
            etSearch.setText("");

        // The vertical offset is the anchor's on-screen y plus its height.
        int[] location = new int[2];
        findViewById(R.id.view_pop).getLocationOnScreen(location);
        filterPopup.showAsDropDown(findViewById(R.id.view_pop), 0, location[1] + findViewById(R.id.view_pop).getHeight());
        // The fragment marks its filter control as checked while the popup is open;
        // dismissFilterPopup and the dismiss listener clear it.
        fragment.setChecked();
    }

    public void dismissFilterPopup() {
        filterPopup.dismiss();
        fragment.setUnChecked();
    }

    public void initFilterPopup() {
        View filterView = View.inflate(mHostActivity, R.layout.layout_undo_pop_filter, null);
        filterPopup = new MyPopupWindow(filterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        filterPopup.setAnimationStyle(R.style.popwin_anim_style);
        filterPopup.setOutsideTouchable(false);
        filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        filterPopup.setFocusable(true);
        filterPopup.setBackgroundDrawable(new BitmapDrawable());
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // With no filter applied, closing the popup by any route resets the pending chips
                // and search text. With filters applied, the pending state is kept, and
                // showFilterPopup restores it from the applied fields on the next open.
                if (!getFilterLayout(FromMeTaskHolder.this).isShown()) {
                    resetFilters(FromMeTaskHolder.this);
                }
                getFragment(FromMeTaskHolder.this).setUnChecked();
            }
        });
        statesLayout = filterView.findViewById(R.id.wl_states);
        sourceLayout = filterView.findViewById(R.id.wl_source);
        etSearch = filterView.findViewById(R.id.et_search);
        //init state options
        initStateFilter();
        // Tapping the area outside the panel only closes the popup, without applying anything.
        filterView.findViewById(R.id.out_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismissFilterPopup();
            }
        });
        filterView.findViewById(R.id.tv_submit_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The summary bar is shown as soon as any criterion differs from its default. That
                // happens before dismissFilterPopup, so the dismiss listener sees it visible and
                // does not reset.
                getFilterLayout(FromMeTaskHolder.this).setVisibility(View.GONE);
                StringBuilder tabs = new StringBuilder("");
                if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                    getFilterLayout(FromMeTaskHolder.this).setVisibility(View.VISIBLE);
                    tabs.append(etSearch.getText().toString().trim());
                }
                // Item 0 is the all option, so any other selection counts as a filter.
                if (!stateFilter.getItems().get(0).equals(stateFilter.getSelected())) {
                    getFilterLayout(FromMeTaskHolder.this).setVisibility(View.VISIBLE);
                    if (tabs.length() != 0) {
                        // Example: keyword "math" with a state chosen and all origins gives "math
                        // | " followed by the state's name.
                        tabs.append(" | " + stateFilter.getSelected().name);
                    } else {
                        tabs.append(stateFilter.getSelected().name);
                    }
                }
                if (sourceFilter != null && sourceFilter.getItems() != null && !sourceFilter.getItems().get(0).equals(sourceFilter.getSelected())) {
                    getFilterLayout(FromMeTaskHolder.this).setVisibility(View.VISIBLE);
                    if (tabs.length() != 0) {
                        tabs.append(" | " + sourceFilter.getSelected().name);
                    } else {
                        tabs.append(sourceFilter.getSelected().name);
                    }
                }
                // The pipe separators are drawn in a light gray so the filter names stand out.
                SpannableString spannableString = SpanUtils.colorSeparator(Color.parseColor("#EEEEEE"), tabs.toString(), "|");
                filterTabsView.setText(spannableString);
                // The chip selections and the search box become the applied filters. stateFilter
                // is always set by initStateFilter. sourceFilter stays null until the origins
                // request returns, and then "" means all origins.
                stateId = stateFilter == null ? "" : stateFilter.getSelected().id;
                originId = sourceFilter == null ? "" : sourceFilter.getSelected().id;
                keyword = etSearch.getText().toString().trim();
                refresh();
                dismissFilterPopup();
            }
        });
        // clear data
        filterView.findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clear only changes the pending selection; the list is not reloaded and nothing
                // is applied until submit.
                etSearch.setText("");
                if (statesLayout.getChildAt(0) != null)
                    statesLayout.getChildAt(0).performClick();
                if (sourceLayout.getChildAt(0) != null)
                    sourceLayout.getChildAt(0).performClick();
            }
        });

        filterPopup.update();
    }

    private void initStateFilter() {
        List<FilterGroup.FilterItem> items = new ArrayList<>();
        // The first item's empty id sends no state restriction. ACTIVE and COMPLETE are sent as
        // the state parameter.
        items.add(new FilterGroup.FilterItem("", "全部"));
        items.add(new FilterGroup.FilterItem("ACTIVE", "未办结"));
        items.add(new FilterGroup.FilterItem("COMPLETE", "已办结"));
        stateFilter = new FilterGroup();
        stateFilter.setItems(items);
        stateFilter.setSelected(stateFilter.getItems().get(0));
        populateFilterChips(stateFilter, statesLayout);
        filterPopup.update();
    }

    //填充筛选选项
    private void populateFilterChips(FilterGroup filterGroup, final WarpLinearLayout chipsGroup) {
        List<FilterGroup.FilterItem> itemList = filterGroup.getItems();
        for (int i = 0; i < itemList.size(); i++) {
            final FilterGroup.FilterItem filterItem = itemList.get(i);
            final TextView chip = new TextView(mHostActivity);
            chip.setTextColor(mHostActivity.getResources().getColorStateList(R.color.fit_item_textcolor));
            chip.setBackgroundDrawable(mHostActivity.getResources().getDrawable(R.drawable.item_lable_bg_shape));
            chip.setSingleLine(true);
            chip.setGravity(Gravity.CENTER);
            chip.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            // Padding is in pixels, so the chip size varies with screen density.
            chip.setPadding(30, 20, 30, 20);
            chip.setTextSize(12);
            chip.setText(filterItem.name);
            chipsGroup.addView(chip);
            // Identity comparison: the item instance set with setSelected gets the selected look
            // initially.
            if (itemList.get(i) == filterGroup.getSelected()) {
                chip.setSelected(true);
            }
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the already selected chip does nothing. Otherwise the old chip is
                    // found by the selected item's index, which equals its child index, and is
                    // deselected before the new one is selected.
                    if (filterItem != filterGroup.getSelected()) {
                        chipsGroup.getChildAt(indexOfSelected(filterGroup)).setSelected(false);
                        filterGroup.setSelected(filterItem);
                        chip.setSelected(true);
                    }
                }
            });
        }
    }

    /**
     * Returns index of the selected item in the group.
     */
    private int indexOfSelected(FilterGroup group) {
        // indexOf uses equals, and the index matches the chip's child position because chips are
        // added in item order.
        return group.getItems().indexOf(group.getSelected());
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        mHostActivity.startActivity(new Intent(mHostActivity, WorkDetailActivity.class));
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    /**
     * Static accessors that the anonymous listeners call with FromMeTaskHolder.this to reach the
     * holder's private state.
     */
    public static void resetFilters(FromMeTaskHolder fromMeTaskHolder) {
        fromMeTaskHolder.resetFilterState();
    }

    public static RelativeLayout getFilterLayout(FromMeTaskHolder fromMeTaskHolder) {
        return fromMeTaskHolder.filterLayout;
    }

    public static TeacherWorkFragment getFragment(FromMeTaskHolder fromMeTaskHolder) {
        return fromMeTaskHolder.fragment;
    }

    @Override
    public void refreshView() {

    }
}
