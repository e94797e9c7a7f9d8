/*
 * Shows the teacher's handled tasks in a pull-to-refresh list that loads ten rows per page, and
 * lets the user narrow the list with a popup of state tabs, source tabs and a search box. The
 * popup's two FilterGroups hold pending picks; pressing submit copies them into the applied fields
 * stateId, originId and keyword, which loadData sends with every page request. A refresh requests
 * page 1 and replaces the rows, while load-more requests pageNum and appends. Tapping a row opens
 * the task detail and records its index, so a later DoneTaskReadedEvent can mark that row read.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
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

import com.belnevia.wisedu.R;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.module.basis.ui.holder.basis.BaseHolder;
import com.module.basis.util.net.NetWorkUtil;
import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.plus.api.Amp3Api;
import com.belnevia.wisedu.plus.model.OriginBean;
import com.belnevia.wisedu.plus.model.TasksPagerDatas;
import com.belnevia.wisedu.plus.ui.teacher.work.TeacherWorkFragment;
import com.belnevia.wisedu.plus.ui.teacher.work.WorkDetailActivity;
import com.belnevia.wisedu.plus.ui.teacher.work.adapter.RecyclerViewClickListener;
import com.belnevia.wisedu.plus.ui.teacher.work.adapter.TaskDecoration;
import com.belnevia.wisedu.plus.ui.teacher.work.adapter.TeacherWorkDoneAdapter;
import com.belnevia.wisedu.plus.ui.teacher.work.view.MyPopupWindow;
import com.belnevia.wisedu.user.bean.event.DoneTaskReadedEvent;
import com.belnevia.wisedu.widget.WarpLinearLayout;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;
import com.belnevia.wisedu.widget.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoneTaskHolder extends BaseHolder implements MultiItemTypeAdapter.OnItemClickListener {
    private TeacherWorkDoneAdapter adapter;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Row data for the list, handed to the adapter once; the code only clears and refills this
     * same list and never assigns a new one.
     */
    private List<TasksPagerDatas.TaskBean> tasks;
    /**
     * Next page to request, counted from 1. It is reset to 1 on refresh and advanced only after a
     * full page arrives.
     */
    private int pageNum = 1;
    private HeaderAndFooterWrapper headerFooterAdapter;
    private Amp3Api amp3Api;
    /**
     * True when the next response should replace the rows from page 1, false when it should be
     * appended as the next page.
     */
    private boolean isFresh = true;
    /**
     * Pending picks in the popup. sourceFilter stays null until loadOrigins gets its response.
     */
    private FilterGroup stateFilter;
    private FilterGroup sourceFilter;
    private WarpLinearLayout sourceTabs;
    private WarpLinearLayout stateTabs;
    private EditText etSearch;
    /**
     * Applied filters sent with each request. An empty string means no filter on that field.
     */
    private String originId;
    private String stateId;
    private String keyword;
    private TextView emptyText;
    private TeacherWorkFragment workFragment;
    /**
     * Position of the last opened row, or -1 when no row has been opened since the last refresh.
     */
    private int clickedIndex;
    private RelativeLayout filterLayout;
    private TextView filterTabsText;
    private TextView clearTabsView;
    private MyPopupWindow filterPopup;
    public DoneTaskHolder(Activity mHostActivity, TeacherWorkFragment workFragment) {
        super(mHostActivity);
        this.workFragment = workFragment;
    }

    @Override
    public boolean isNeedEventBus() {
        return true;
    }

    @Override
    public void initAfterInflate() {
        // Order matters: initData creates the tasks list the click handler and adapter read, and
        // initViews builds the list and the popup views (tab rows) that loadOrigins and the first
        // loadData use.
        initData();
        initViews();
        loadOrigins();
        refreshLayout.startRefresh();
    }

    /**
     * Resets paging and clears every applied filter. It also creates the tasks list, so it has to
     * run before initViews hands that list to the adapter.
     */
    private void initData() {
        isFresh = true;
        pageNum = 1;
        keyword = "";
        originId = "";
        stateId = "";
        clickedIndex = -1;
        amp3Api = ApiFactory.getAmp3Api();
        tasks = new ArrayList<>();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(com.kf5.sdk.R.id.rv_list);
        filterLayout = (RelativeLayout) findViewById(R.id.rl_filter);
        filterTabsText = (TextView) findViewById(R.id.tv_fliter_tabs);
        clearTabsView = (TextView) findViewById(R.id.tv_clear_tabs);
        // Clearing drops both the pending picks and the applied filters, hides the summary bar and
        // reloads from page 1.
        clearTabsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearchAndFilters();
                refresh();
            }
        });
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        recyclerView.addItemDecoration(new TaskDecoration());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mHostActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(mHostActivity, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                // Only task rows open a task. The empty view and the "no more data" footer sit
                // past the last task, so their taps are skipped.
                if (position < tasks.size()) {
                    Intent intent = new Intent(mHostActivity, WorkDetailActivity.class);
                    intent.putExtra("from", "done");
                    intent.putExtra("taskid", tasks.get(position).getTaskId());
                    intent.putExtra("serviceId", tasks.get(position).getServiceId());
                    intent.putExtra("flowInstanceId", tasks.get(position).getFlowInstanceId());
                    // A read value of 0 marks an unread row. onDoneTaskReadedEvent later sets it
                    // to 1 for the row stored in clickedIndex.
                    if (0 == tasks.get(position).getRead())
                        intent.putExtra("mark_read", true);
                    // The index is recorded before the detail opens, so the read event that comes
                    // back can find the row.
                    clickedIndex = position;
                    mHostActivity.startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View childView, int position) {

            }
        }));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                refresh();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Load-more keeps the current pageNum, so loadData requests the next page and
                // appends it.
                isFresh = false;
                loadData();
            }
        });
        adapter = new TeacherWorkDoneAdapter(mHostActivity, tasks);
        // The wrapper adds the empty view and the footer around the task rows. Change
        // notifications go through it so those extra views stay in step.
        headerFooterAdapter = new HeaderAndFooterWrapper(adapter);


        //空view
        View emptyView = LayoutInflater.from(mHostActivity).inflate(R.layout.layout_task_empty, null);
        emptyText = emptyView.findViewById(R.id.tv_info);
        emptyText.setText("还没有处理过事项哦~");
        // The empty view fills the list area.
        emptyView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        headerFooterAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(headerFooterAdapter);

        initFilterPopup();
    }


    /**
     * Every reload from page 1 goes through here: pull-down, the clear button and filter submit.
     */
    private void refresh() {
        isFresh = true;
        loadData();
    }

    /**
     * Clicking the first tab selects "全部" through the tab's own listener, which keeps the group's
     * selection and the tabs' highlight in step. The applied filters are dropped too.
     */
    private void clearSearchAndFilters() {
        etSearch.setText("");
        if (stateTabs.getChildAt(0) != null) {
            stateTabs.getChildAt(0).performClick();
        }
        if (sourceTabs.getChildAt(0) != null) {
            sourceTabs.getChildAt(0).performClick();
        }
        // The tab clicks above change only the pending picks, so the applied values are reset
        // separately.
        keyword = originId = stateId = "";
        filterLayout.setVisibility(View.GONE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDoneTaskReadedEvent(DoneTaskReadedEvent event) {
        // When no row is recorded, for example after a refresh, the event is ignored. The event's
        // contents are not used, only clickedIndex.
        if (clickedIndex != -1) {
            tasks.get(clickedIndex).setRead(1);
            headerFooterAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The request sends the stored originId, stateId and keyword: the filters last submitted, not
     * picks left unsubmitted in the popup.
     */
    public void loadData() {
        // Offline, no request is made. Both the refresh and load-more indicators are stopped so
        // neither keeps spinning.
        if (!NetWorkUtil.isNetWorkAvailable()) {
            MessageUtils.showMessage(refreshLayout, UIUtils.getString(R.string.network_is_unavailable));
            refreshLayout.finishRefreshing();
            refreshLayout.finishLoadmore();
            return;
        }

        if (isFresh) {
            pageNum = 1;
        }
        // The adapter gets the applied keyword before the request goes out.
        adapter.setKeyWord(keyword);

        Map<String, String> params = new HashMap<>();
        params.put("pageNumber", pageNum + "");
        // The page size of 10 is the same number the response handler uses to decide whether more
        // pages exist.
        params.put("pageSize", "10");
        params.put("originId", originId);
        params.put("searchKeyword", keyword);
        params.put("state", stateId);
        RequestManager.getInstance().makeAmpRequest(amp3Api.getDoneTasks(params), new AmpResponseCallback() {
            @Override
            public void onNextDo(Object o) {
                handleTasks((TasksPagerDatas) o);
            }

            public void handleTasks(TasksPagerDatas taskDatas) {
                List<TasksPagerDatas.TaskBean> data = taskDatas.getRows();
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                if (isFresh) {
                    // A refresh replaces the rows, forgets the opened row's index and drops any "no
                    // more data" footer before the new page is judged.
                    tasks.clear();
                    clickedIndex = -1;
                    headerFooterAdapter.removeFootView(0);
                }
                tasks.addAll(data);
                // A full page means more rows may follow, so load-more is enabled and pageNum
                // advances. For example, page 1 returns 10 rows and pageNum becomes 2; page 2
                // returns 4 rows, load-more turns off and, with 14 rows in total, the "no more
                // data" footer is added.
                if (data.size() >= 10) {
                    pageNum++;
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setAutoLoadMore(true);
                    // Any footer is removed while more pages can still load.
                    headerFooterAdapter.removeFootView(0);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                    refreshLayout.setAutoLoadMore(false);
                    // The footer is added only when there are more than 5 rows and no footer is
                    // present, so repeated short pages never stack footers. With 5 rows or fewer
                    // the footer is removed.
                    if (tasks.size() > 5 && headerFooterAdapter.getFootersCount() == 0) {//add "没有更多数据"
                        addFootView();
                    } else if (tasks.size() <= 5) {
                        headerFooterAdapter.removeFootView(0);
                    }
                }
                // The empty text depends on whether any filter is applied: "nothing handled yet"
                // with none, "no matching tasks" with at least one.
                if (tasks.size() == 0) {
                    if (TextUtils.isEmpty(keyword) && TextUtils.isEmpty(originId) && TextUtils.isEmpty(stateId)) {
                        emptyText.setText("还没有处理过事项哦~");
                    } else {
                        emptyText.setText("没有找到相关任务");
                    }
                }
                headerFooterAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the "no more data" row that handleTasks adds as the wrapper's only footer. It is
     * later removed at index 0.
     */
    private void addFootView() {
        View footView = LinearLayout.inflate(mHostActivity, R.layout.no_more_data, null);
        TextView tvNoMore = footView.findViewById(R.id.tv_no_more);
        // The text spans the screen width.
        tvNoMore.setLayoutParams(new LinearLayout.LayoutParams(UIUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout rootLl = footView.findViewById(R.id.bottom_root_ll);
        rootLl.setBackgroundResource(com.kf5.sdk.R.color.page_bg);
        headerFooterAdapter.addFootView(footView);
    }

    @Override
    public int getViewLayoutResId() {
        return R.layout.undo_recycler_view;
    }

    /**
     * MultiItemTypeAdapter click callback. It opens WorkDetailActivity with no task extras; row
     * taps with extras come through the touch listener in initViews.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        mHostActivity.startActivity(new Intent(mHostActivity, WorkDetailActivity.class));
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public void refreshView() {
    }


    /**
     * Builds the source tabs from the server's origins, with an "全部" (all) item first that has an
     * empty id. A null or empty response leaves only that item.
     */
    public void loadOrigins() {
        RequestManager.getInstance().makeAmpRequest(amp3Api.getOrigins(), new AmpResponseCallback<List<OriginBean>>() {
            @Override
            public void onNextDo(List<OriginBean> originBeans) {
                List<FilterGroup.FilterItem> originItems = new ArrayList<>();
                originItems.add(new FilterGroup.FilterItem("", "全部"));
                if (!ListUtils.isEmpty(originBeans)) {
                    for (OriginBean originBean : originBeans) {
                        originItems.add(new FilterGroup.FilterItem(originBean.getOriginId(), originBean.getOriginName()));
                    }
                }
                sourceFilter = new FilterGroup();
                sourceFilter.setItems(originItems);
                // The first item, "all", starts selected, so an untouched source group applies no
                // origin filter.
                sourceFilter.setSelected(sourceFilter.getItems().get(0));
                populateTabs(sourceFilter, sourceTabs);
                // Refreshes the popup after new tab views were added.
                filterPopup.update();
            }
        });
    }

    /**
     * 记住筛选条件,
     * 回显到popup里
     */
    public void restoreFilterSelection() {
        //来源
        if (!TextUtils.isEmpty(originId)) {
            for (int i = 0; i < sourceFilter.getItems().size(); i++) {
                if (TextUtils.equals(originId, sourceFilter.getItems().get(i).id)) {
                    sourceTabs.getChildAt(i).performClick();
                    break;
                }
            }
        } else {
            if (sourceTabs != null && sourceTabs.getChildAt(0) != null)
                sourceTabs.getChildAt(0).performClick();
        }
        //stateId
        if (!TextUtils.isEmpty(stateId)) {
            for (int i = 0; i < stateFilter.getItems().size(); i++) {
                if (TextUtils.equals(stateId, stateFilter.getItems().get(i).id)) {
                    stateTabs.getChildAt(i).performClick();
                    break;
                }
            }
        } else {
            if (stateTabs != null && stateTabs.getChildAt(0) != null)
                stateTabs.getChildAt(0).performClick();
        }
        //搜索关键词
        if (!TextUtils.isEmpty(keyword)) {
            etSearch.setText(keyword);
        } else {
            etSearch.setText("");
        }


        // The vertical offset is the anchor's screen y plus its height. For example, an anchor at
        // y 200 and 48 tall gives an offset of 248.
        int[] location = new int[2];
        findViewById(R.id.view_pop).getLocationOnScreen(location);
        int rawY = location[1];
        //弹popwindow
        filterPopup.showAsDropDown(findViewById(R.id.view_pop), 0, rawY + findViewById(R.id.view_pop).getHeight());
        workFragment.setChecked();
    }

    /**
     * Closing through here also fires the dismiss listener below, which checks whether the pending
     * picks should be wiped.
     */
    public void dismissFilter() {
        filterPopup.dismiss();
        workFragment.setUnChecked();
    }

    public void initFilterPopup() {
        View contentView = View.inflate(mHostActivity, R.layout.layout_undo_pop_filter, null);
        filterPopup = new MyPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        filterPopup.setAnimationStyle(R.style.popwin_anim_style);
        filterPopup.setOutsideTouchable(false);
        filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        filterPopup.setFocusable(true);
        filterPopup.setBackgroundDrawable(new BitmapDrawable());
        // Filter submit makes the summary bar visible before it dismisses the popup, so applied
        // filters survive. Closing while the bar is hidden resets every pick to "all" and clears
        // the applied values.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!filterLayout.isShown())
                    clearSearchAndFilters();
                workFragment.setUnChecked();
            }
        });

        // The tab rows are looked up before initStateFilter, which fills stateTabs.
        stateTabs = contentView.findViewById(R.id.wl_states);
        sourceTabs = contentView.findViewById(R.id.wl_source);
        etSearch = contentView.findViewById(R.id.et_search);

        initStateFilter();
        // Tapping outside the panel closes the popup without applying the pending picks.
        contentView.findViewById(R.id.out_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissFilter();
            }
        });
        contentView.findViewById(R.id.tv_submit_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the summary bar text from the keyword, the state and the source, joined
                // by " | ", and skips any part left at "all". For example, keyword "math", state
                // "未办结" and source all give "math | 未办结". The bar is shown only when at least one
                // part is present.
                filterLayout.setVisibility(View.GONE);
                StringBuilder builder = new StringBuilder("");
                if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                    filterLayout.setVisibility(View.VISIBLE);
                    builder.append(etSearch.getText().toString().trim());
                }
                // Item 0 is the "all" item in both groups, so comparing against it tells whether a
                // real filter was picked.
                if (!stateFilter.getItems().get(0).equals(stateFilter.getSelected())) {
                    filterLayout.setVisibility(View.VISIBLE);
                    if (builder.length() != 0) {
                        builder.append(" | " + stateFilter.getSelected().name);
                    } else {
                        builder.append(stateFilter.getSelected().name);
                    }
                }
                if (sourceFilter != null && sourceFilter.getItems() != null && !sourceFilter.getItems().get(0).equals(sourceFilter.getSelected())) {
                    filterLayout.setVisibility(View.VISIBLE);
                    if (builder.length() != 0) {
                        builder.append(" | " + sourceFilter.getSelected().name);
                    } else {
                        builder.append(sourceFilter.getSelected().name);
                    }
                }

                SpannableString spannableString = SpanUtils.colorSeparator(Color.parseColor("#EEEEEE"), builder.toString(), "|");
                filterTabsText.setText(spannableString);
                // The picks become the applied filters. sourceFilter stays null until loadOrigins
                // returns, so early submits send an empty origin.
                stateId = stateFilter == null ? "" : stateFilter.getSelected().id;
                originId = sourceFilter == null ? "" : sourceFilter.getSelected().id;
                keyword = etSearch.getText().toString().trim();
                refresh();
                dismissFilter();
            }
        });

        // Resets only the pending picks in the popup. The applied filters and the list stay as
        // they are until submit.
        contentView.findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setText("");
                if (stateTabs.getChildAt(0) != null) {
                    stateTabs.getChildAt(0).performClick();
                }
                if (sourceTabs.getChildAt(0) != null) {
                    sourceTabs.getChildAt(0).performClick();
                }
            }
        });

        filterPopup.update();
    }

    /**
     * The state choices are fixed: "all" with an empty id, then ACTIVE and COMPLETE, whose ids are
     * sent as the state parameter.
     */
    private void initStateFilter() {
        List<FilterGroup.FilterItem> list = new ArrayList<>();
        list.add(new FilterGroup.FilterItem("", "全部"));
        list.add(new FilterGroup.FilterItem("ACTIVE", "未办结"));
        list.add(new FilterGroup.FilterItem("COMPLETE", "已办结"));
        stateFilter = new FilterGroup();
        stateFilter.setItems(list);
        stateFilter.setSelected(stateFilter.getItems().get(0));
        populateTabs(stateFilter, stateTabs);
        filterPopup.update();
    }

    /**
     * Adds one TextView tab per item, in list order, and highlights the tab of the group's current
     * selection. Each tab's listener is the only place a group's selection changes after setup.
     */
    private void populateTabs(final FilterGroup group, final WarpLinearLayout tabs) {
        List<FilterGroup.FilterItem> itemList = group.getItems();
        for (int i = 0; i < itemList.size(); i++) {

            final FilterGroup.FilterItem item = itemList.get(i);
            final TextView tab = new TextView(mHostActivity);
            tab.setTextColor(mHostActivity.getResources().getColorStateList(R.color.fit_item_textcolor));
            tab.setBackgroundDrawable(mHostActivity.getResources().getDrawable(R.drawable.item_lable_bg_shape));
            tab.setSingleLine(true);
            tab.setGravity(Gravity.CENTER);
            tab.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            // The padding is in raw pixels, while the text size of 12 is in sp.
            tab.setPadding(30, 20, 30, 20);
            tab.setTextSize(12);
            tab.setText(item.name);
            tabs.addView(tab);

            if (itemList.get(i) == group.getSelected()) {
                tab.setSelected(true);
            }
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the already selected tab does nothing. Any other tab first
                    // unhighlights the previous tab, found by its item's index, then updates the
                    // group and highlights itself.
                    if (item != group.getSelected()) {
                        tabs.getChildAt(indexOfSelected(group)).setSelected(false);
                        group.setSelected(item);
                        tab.setSelected(true);
                    }
                }
            });
        }
    }

    /**
     * List.indexOf compares with equals, which FilterItem does not override, so this finds the
     * exact selected instance.
     */
    private int indexOfSelected(FilterGroup group) {
        return group.getItems().indexOf(group.getSelected());
    }
}
