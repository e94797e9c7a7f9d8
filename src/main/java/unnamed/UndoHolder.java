/*
 * Shows the teacher's pending tasks and filters them by keyword, state and source.
 * initAfterInflate resets the state fields and builds the list and the filter popup. It then
 * requests the task summary and the origins, which fill the popup's state and source tabs, and
 * starts a refresh that calls loadTodoTasks. Taps in the popup only change each FilterGroup's
 * selection. Submitting copies those picks into searchKeyword, selectedState and originId and
 * reloads page 1. Opening a row records selectedPosition, so bus events sent back from the detail
 * screen can mark that row read or remove it, and notifyDataChanged pushes totalSize to the home
 * screen's badge.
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

import com.kf5.sdk.R;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.module.basis.ui.holder.basis.BaseHolder;
import com.module.basis.util.net.NetWorkUtil;
import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.plus.api.Amp3Api;
import com.belnevia.wisedu.plus.model.OriginBean;
import com.belnevia.wisedu.plus.model.TaskSummaryBean;
import com.belnevia.wisedu.plus.model.TasksPagerDatas;
import com.belnevia.wisedu.plus.ui.home.HomeActivity;
import com.belnevia.wisedu.plus.ui.teacher.work.TeacherWorkFragment;
import com.belnevia.wisedu.plus.ui.teacher.work.WorkDetailActivity;
import com.belnevia.wisedu.plus.ui.teacher.work.adapter.RecyclerViewClickListener;
import com.belnevia.wisedu.plus.ui.teacher.work.adapter.TaskDecoration;
import com.belnevia.wisedu.plus.ui.teacher.work.adapter.TeacherWorkUndoAdapter;
import com.belnevia.wisedu.plus.ui.teacher.work.view.MyPopupWindow;
import com.belnevia.wisedu.user.bean.event.QuickDealEvent;
import com.belnevia.wisedu.user.bean.event.TaskDoneEvent;
import com.belnevia.wisedu.user.bean.event.TaskReadedEvent;
import com.belnevia.wisedu.widget.WarpLinearLayout;
import com.belnevia.wisedu.widget.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the teacher's to-do task list with pull-to-refresh, paging in pages of 10, and a filter
 * popup for keyword, state and source. selectedPosition is -1 while no opened row is in the list,
 * and the task events act on that row.
 */
public class UndoHolder extends BaseHolder {
    /**
     * Set in initData and used by all three requests: tasks, summary and origins.
     */
    Amp3Api api;
    /**
     * True makes the next loadTodoTasks start from page 1 and replace the rows. False makes it
     * append the page in pageNum. refresh sets it true and onLoadMore sets it false.
     */
    private boolean isFresh = true;
    /**
     * Next page to request. handleTasks increments it only after a full page of 10 rows arrives.
     */
    private int pageNum = 1;
    /**
     * Index into tasks of the row last opened. It is cleared after that row is removed and on
     * every fresh load, so events never touch a row from an older list.
     */
    private int selectedPosition;//当前操作的选项
    /**
     * The same list instance is given to the adapter, so changing it and then notifying the
     * wrapper updates the screen.
     */
    private List<TasksPagerDatas.TaskBean> tasks;
    private RecyclerView recyclerView;
    private EditText etSearch;
    private String searchKeyword;//搜索关键字
    private String selectedState;//选择的状态
    private TextView tabsText;
    private TextView clearTabsText;
    private RelativeLayout filterLayout;
    private WarpLinearLayout stateLayout;
    private WarpLinearLayout sourceLayout;
    /**
     * Applied source id. An empty string means all sources.
     */
    private String originId;
    private TextView emptyText;

    private TeacherWorkUndoAdapter adapter;
    HeaderAndFooterWrapper headerFooterAdapter;
    private TwinklingRefreshLayout refreshLayout;
    public MyPopupWindow popupWindow;
    private TeacherWorkFragment fragment;
    /**
     * Holds the popup's current state pick, which is not yet applied. It stays null until
     * loadTaskSummary's callback builds it.
     */
    private FilterGroup stateFilter;
    /**
     * Holds the popup's current source pick. It stays null until loadOrigins' callback builds it.
     */
    private FilterGroup sourceFilter;
    /**
     * Count sent to the home screen's to-do badge. The server sets it only on fresh, unfiltered
     * loads, and it is decremented locally when a task is finished.
     */
    private int totalSize;

    @Override
    public int getViewLayoutResId() {
        return com.belnevia.wisedu.R.layout.undo_recycler_view;
    }

    @Override
    public boolean isNeedEventBus() {
        return true;
    }

    /**
     * The fragment is kept to toggle its checked state around the popup and to reach its
     * HomeActivity.
     */
    public UndoHolder(Activity activity, TeacherWorkFragment fragment) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public void refreshView() {
    }

    /**
     * Order matters. initData must create the tasks list before initViews hands it to the adapter.
     * initViews must create the list and the popup before startRefresh triggers loadTodoTasks,
     * which fills the list.
     */
    @Override
    public void initAfterInflate() {
        initData();
        initViews();
        loadTaskSummary();
        loadOrigins();
        refreshLayout.startRefresh();
    }

    /**
     * Finds the list and filter-bar views, wires row taps and pull-to-refresh, wraps the adapter
     * with an empty view, and finally builds the popup.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        filterLayout = (RelativeLayout) findViewById(com.belnevia.wisedu.R.id.rl_filter);
        tabsText = (TextView) findViewById(com.belnevia.wisedu.R.id.tv_fliter_tabs);
        clearTabsText = (TextView) findViewById(com.belnevia.wisedu.R.id.tv_clear_tabs);

        // Dropping the applied filters also requires a reload from page 1, otherwise the rows
        // would still be the filtered ones.
        clearTabsText.setOnClickListener(v -> {
            resetFilters(this);
            refresh();
        });
        refreshLayout = (TwinklingRefreshLayout) findViewById(com.belnevia.wisedu.R.id.refresh);

        recyclerView.addItemDecoration(new TaskDecoration());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mHostActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(mHostActivity,
                new RecyclerViewClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // Only task rows open a task. The empty view and the "no more data" footer
                        // sit past the last task, so their taps are ignored.
                        if (position < tasks.size()) {
                            Intent intent = new Intent(mHostActivity, WorkDetailActivity.class);
                            intent.putExtra("from", "todo");
                            intent.putExtra("taskid", tasks.get(position).getTaskId());
                            intent.putExtra("quick_deal", tasks.get(position).getCanQuickDeal());
                            intent.putExtra("serviceId", tasks.get(position).getServiceId());
                            intent.putExtra("flowInstanceId", tasks.get(position).getFlowInstanceId());
                            // Only unread tasks (read == 0) ask the detail screen to mark them
                            // read.
                            if (tasks.get(position).getRead() == 0) {
                                intent.putExtra("mark_read", true);
                            }
                            // Remembered so that the read, done and quick-deal events can find
                            // this row when they arrive.
                            selectedPosition = position;
                            mHostActivity.startActivity(intent);
                        }
                    }

                    @Override
                    public void onItemLongClick(View v, int position) {
                    }
                }

        ));

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A pull-down goes through refresh, which sets isFresh so the list restarts at
                // page 1.
                super.onRefresh(refreshLayout);
                refresh();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Load-more appends the page in pageNum, which handleTasks already advanced after
                // the last full page.
                isFresh = false;
                loadTodoTasks();
            }
        });
        // The adapter shares the tasks list, and the wrapper adds the empty view and the footer
        // around it.
        adapter = new TeacherWorkUndoAdapter(mHostActivity, tasks);
        headerFooterAdapter = new HeaderAndFooterWrapper(adapter);
        //设置空布局
        View emptyView = LayoutInflater.from(mHostActivity).inflate(com.belnevia.wisedu.R.layout.layout_task_empty, null);
        emptyText = emptyView.findViewById(com.belnevia.wisedu.R.id.tv_info);
        emptyText.setText("Enjoy yourself");
        emptyView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The wrapper shows this view when the tasks list is empty. Its text is changed in
        // handleTasks depending on whether a filter is applied.
        headerFooterAdapter.setEmptyView(emptyView);

        recyclerView.setAdapter(headerFooterAdapter);
        initPopupWindow();
    }

    /**
     * Removes the opened row and lowers the badge count. If fewer than 6 rows remain, for example
     * 6 before the removal and 5 after, it calls loadTodoTasks with the current isFresh and
     * pageNum. Otherwise it only redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuickDealEvent(QuickDealEvent event) {
        if (selectedPosition != -1) {
            tasks.remove(selectedPosition);
            selectedPosition = -1;
            totalSize--;
            if (tasks.size() < 6) {
                loadTodoTasks();
            } else {
                notifyDataChanged();
            }
        }

        // The toast is posted 100 ms later. Any operation other than "PASS" shows the rejection
        // message.
        if (TextUtils.equals("PASS", event.getOperate())) {
            UIUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast("审核通过");
                }
            }, 100);
        } else {
            UIUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast("审核不通过");
                }
            }, 100);
        }
    }

    /**
     * Marks only the opened row as read and redraws it. totalSize is unchanged, so the badge is
     * not updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskReadedEvent(TaskReadedEvent event) {
        if (selectedPosition != -1) {
            tasks.get(selectedPosition).setRead(1);
            headerFooterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same removal and reload rule as onQuickDealEvent, without a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskDoneEvent(TaskDoneEvent event) {
        if (selectedPosition != -1) {
            tasks.remove(selectedPosition);
            selectedPosition = -1;
            totalSize--;
            if (tasks.size() < 6) {
                loadTodoTasks();
            } else {
                notifyDataChanged();
            }
        }
    }

    /**
     * Empty strings mean no filter, so the first request fetches everything and is allowed to set
     * totalSize.
     */
    private void initData() {
        isFresh = true;
        pageNum = 1;
        selectedPosition = -1;
        searchKeyword = "";
        selectedState = "";
        originId = "";
        api = ApiFactory.getAmp3Api();
        tasks = new ArrayList<>();
    }

    public void loadTodoTasks() {
        // Both spinners are stopped even when offline, so neither the pull-down nor the load-more
        // indicator stays running.
        if (!NetWorkUtil.isNetWorkAvailable()) {
            MessageUtils.showMessage(refreshLayout, UIUtils.getString(com.belnevia.wisedu.R.string.network_is_unavailable));
            refreshLayout.finishRefreshing();
            refreshLayout.finishLoadmore();
            return;
        }
        if (isFresh) {
            pageNum = 1;
        }
        // The request sends the filters last submitted, not picks left unsubmitted in the popup.
        adapter.setKeyWord(searchKeyword);
        // pageSize 10 must match the threshold in handleTasks that decides whether another page
        // may exist.
        Map<String, String> map = new HashMap<>();
        map.put("pageNumber", pageNum + "");
        map.put("pageSize", "10");
        map.put("originId", originId);
        map.put("searchKeyword", searchKeyword);
        map.put("state", selectedState);
        // Only OVERTIME needs delayDays. loadTaskSummary stored it as the value of the OVERTIME
        // item (item 3), so the request uses the same day count shown on the tab.
        if (TextUtils.equals("OVERTIME", selectedState)) {
            map.put("delayDays", stateFilter.getItems().get(3).getValue());
        }
        // Whatever the callback receives is cast to TasksPagerDatas.
        RequestManager.getInstance().makeAmpRequest(api.getTodoTasks(map), new AmpResponseCallback() {
            @Override
            public void onNextDo(Object object) {
                handleTasks((TasksPagerDatas) object);
            }

            public void handleTasks(TasksPagerDatas datas) {
                // Only a fresh load with no keyword, origin or state sets totalSize, so a filtered
                // count never reaches the badge.
                if (isFresh && TextUtils.isEmpty(searchKeyword)
                        && TextUtils.isEmpty(originId)
                        && TextUtils.isEmpty(selectedState)) {
                    totalSize = datas.getTotalSize();
                }
                List<TasksPagerDatas.TaskBean> taskBeans = datas.getRows();
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();

                // On a fresh load the old rows, the opened row's index and the "no more data"
                // footer go. The footer is then decided again below.
                if (isFresh) {
                    tasks.clear();
                    selectedPosition = -1;
                    headerFooterAdapter.removeFootView(0);
                }
                tasks.addAll(taskBeans);

                // A full page means more may follow. For example, 10 rows on page 1 move pageNum
                // to 2 and enable auto load-more. A short page is the last one.
                if (taskBeans.size() >= 10) {
                    pageNum++;
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setAutoLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                    refreshLayout.setAutoLoadMore(false);
                    // The footer appears only when more than 5 rows are listed. A list of 5 or
                    // fewer has it removed.
                    if (tasks.size() > 5 && headerFooterAdapter.getFootersCount() == 0) {
                        addFootView();
                    } else if (tasks.size() <= 5) {
                        headerFooterAdapter.removeFootView(0);
                    }
                }
                // With no rows, the empty view shows the default text when nothing is filtered.
                // Otherwise it shows the no-matching-tasks message.
                if (tasks.size() == 0) {
                    if (TextUtils.isEmpty(searchKeyword)
                            && TextUtils.isEmpty(originId)
                            && TextUtils.isEmpty(selectedState)) {
                        emptyText.setText("Enjoy yourself");
                    } else {
                        emptyText.setText("没有找到相关任务");
                    }
                }
                // Redraws the list and sends totalSize to the badge. This happens even when only a
                // page was appended.
                notifyDataChanged();
            }
        });
    }

    /**
     * Inflates the footer and gives its text the full screen width, with the page background color
     * on its root.
     */
    private void addFootView() {
        View view = LinearLayout.inflate(mHostActivity, com.belnevia.wisedu.R.layout.no_more_data, null);
        TextView noMoreData = view.findViewById(com.belnevia.wisedu.R.id.tv_no_more);
        noMoreData.setLayoutParams(new LinearLayout.LayoutParams(UIUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        view.findViewById(com.belnevia.wisedu.R.id.bottom_root_ll).setBackgroundResource(R.color.page_bg);
        headerFooterAdapter.addFootView(view);
    }

    /**
     * The cast assumes the fragment's activity is a HomeActivity.
     */
    private void notifyDataChanged() {
        headerFooterAdapter.notifyDataSetChanged();
        ((HomeActivity) fragment.getActivity()).refreshWorkTodoMessageSize(totalSize);
    }

    /**
     * Builds the state filter from the server's delayDays. There are four items in a fixed order:
     * all, unread, urgent and overtime. The overtime item must stay at index 3, because
     * loadTodoTasks reads it there.
     */
    public void loadTaskSummary() {
        RequestManager.getInstance().makeAmpRequest(api.getTaskSummary(), new AmpResponseCallback() {
            @Override
            public void onNextDo(Object object) {
                handleSummary((TaskSummaryBean) object);
            }

            public void handleSummary(TaskSummaryBean taskSummary) {
                int delayDays = taskSummary.getDelayDays();
                List<FilterGroup.FilterItem> items = new ArrayList<>();
                items.add(new FilterGroup.FilterItem("", "全部"));
                items.add(new FilterGroup.FilterItem("UNREAD", "未读"));
                items.add(new FilterGroup.FilterItem("URGENT", "紧急"));
                // The label embeds the day count. For example, delayDays 3 gives "超过3天未处理", and
                // the item's value holds "3" for the delayDays request parameter.
                FilterGroup.FilterItem item = new FilterGroup.FilterItem("OVERTIME", String.format("超过%d天未处理", delayDays));
                item.setValue(delayDays + "");
                items.add(item);
                stateFilter = new FilterGroup();
                stateFilter.setItems(items);
                // Starts on the first item, the "all" entry with an empty id, which submit treats
                // as no state filter.
                stateFilter.setSelected(stateFilter.getItems().get(0));
                //添加标签
                addFilterTabs(stateFilter, stateLayout);
                // Refreshes the popup after new tabs have been added to its layout.
                popupWindow.update();
            }
        });
    }

    /**
     * Builds the source filter with an "all" entry with an empty id first, followed by one entry
     * per origin. An empty or null response leaves only "all".
     */
    public void loadOrigins() {

        RequestManager.getInstance().makeAmpRequest(api.getOrigins(), new AmpResponseCallback<List<OriginBean>>() {
            @Override
            public void onNextDo(List<OriginBean> data) {
                List<FilterGroup.FilterItem> sourceItems = new ArrayList<>();
                sourceItems.add(new FilterGroup.FilterItem("", "全部"));
                if (!ListUtils.isEmpty(data)) {
                    for (OriginBean originBean : data) {
                        sourceItems.add(new FilterGroup.FilterItem(originBean.getOriginId(), originBean.getOriginName()));
                    }
                }
                sourceFilter = new FilterGroup();
                sourceFilter.setItems(sourceItems);
                sourceFilter.setSelected(sourceFilter.getItems().get(0));
                //添加标签
                addFilterTabs(sourceFilter, sourceLayout);
                popupWindow.update();
            }
        });
    }

    /**
     * Before showing, this re-taps the tabs that match the applied originId and selectedState, or
     * the first tab when none is applied, and restores the applied keyword. Picks left unsubmitted
     * last time are therefore discarded.
     */
    public void showFilterPopup() {
        if (!TextUtils.isEmpty(originId)) {
            for (int i = 0; i < sourceFilter.getItems().size(); i++) {
                if (TextUtils.equals(originId, sourceFilter.getItems().get(i).id)) {
                    sourceLayout.getChildAt(i).performClick();
                    break;
                }
            }
        } else if (sourceLayout != null && sourceLayout.getChildAt(0) != null) {
            sourceLayout.getChildAt(0).performClick();
        }

        if (!TextUtils.isEmpty(selectedState)) {
            for (int i = 0; i < stateFilter.getItems().size(); i++) {
                if (TextUtils.equals(selectedState, stateFilter.getItems().get(i).id)) {
                    stateLayout.getChildAt(i).performClick();
                    break;
                }
            }
        } else if (stateLayout != null && stateLayout.getChildAt(0) != null) {
            stateLayout.getChildAt(0).performClick();
        }
        if (!TextUtils.isEmpty(searchKeyword)) {
            etSearch.setText(searchKeyword);
        } else {
            etSearch.setText("");
        }
        // The extra vertical offset is the anchor's screen y plus its height. For example, an
        // anchor at y 200 with height 50 gives an offset of 250.
        int[] location = new int[2];
        findViewById(com.belnevia.wisedu.R.id.view_pop).getLocationOnScreen(location);
        int y = location[1];
        popupWindow.showAsDropDown(findViewById(com.belnevia.wisedu.R.id.view_pop), 0, y + findViewById(com.belnevia.wisedu.R.id.view_pop).getHeight());
        // Tells the fragment the popup is open. hideFilterPopup and the dismiss listener reverse
        // this with setUnChecked.
        fragment.setChecked();
    }

    public void hideFilterPopup() {
        popupWindow.dismiss();
        fragment.setUnChecked();
    }

    public void initPopupWindow() {
        View mMenuView = View.inflate(mHostActivity, com.belnevia.wisedu.R.layout.layout_undo_pop_filter, null);

        popupWindow = new MyPopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(com.belnevia.wisedu.R.style.popwin_anim_style);
        popupWindow.setOutsideTouchable(false);
        //解决输入法遮挡布局问题
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // If the summary bar is hidden, meaning no filter is applied, the picks are reset.
                // When a filter is applied they are kept, and showFilterPopup resyncs them next
                // time.
                if (!getFilterLayout(UndoHolder.this).isShown()) {
                    resetFilters(UndoHolder.this);
                }
                getFragment(UndoHolder.this).setUnChecked();
            }
        });
        // These layouts receive their tabs later, from the summary and origins callbacks through
        // addFilterTabs.
        stateLayout = mMenuView.findViewById(com.belnevia.wisedu.R.id.wl_states);
        sourceLayout = mMenuView.findViewById(com.belnevia.wisedu.R.id.wl_source);
        etSearch = mMenuView.findViewById(com.belnevia.wisedu.R.id.et_search);
        etSearch.setFocusable(true);

        // Tapping the outside area closes the popup without applying the picks.
        mMenuView.findViewById(com.belnevia.wisedu.R.id.out_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideFilterPopup();
            }
        });
        mMenuView.findViewById(com.belnevia.wisedu.R.id.tv_submit_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The summary bar stays hidden unless there is a keyword or a pick other than
                // "all". The parts are joined with " | ". For example, keyword "math" with the
                // unread state gives "math | 未读".
                filterLayout.setVisibility(View.GONE);
                StringBuilder filterTextBuilder = new StringBuilder("");
                if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                    filterLayout.setVisibility(View.VISIBLE);
                    filterTextBuilder.append(etSearch.getText().toString().trim());
                }
                if (stateFilter != null
                        && stateFilter.getItems() != null
                        && !stateFilter.getItems().get(0).equals(stateFilter.getSelected())) {
                    filterLayout.setVisibility(View.VISIBLE);
                    if (filterTextBuilder.length() != 0) {
                        filterTextBuilder.append(" | " + stateFilter.getSelected().name);
                    } else {
                        filterTextBuilder.append(stateFilter.getSelected().name);
                    }
                }
                if (sourceFilter != null
                        && sourceFilter.getItems() != null
                        && !sourceFilter.getItems().get(0).equals(sourceFilter.getSelected())) {
                    filterLayout.setVisibility(View.VISIBLE);

                    if (filterTextBuilder.length() != 0) {
                        filterTextBuilder.append(" | " + sourceFilter.getSelected().name);
                    } else {
                        filterTextBuilder.append(sourceFilter.getSelected().name);
                    }
                }
                // Colors the "|" separators in the summary text.
                SpannableString spannableString = SpanUtils.colorSeparator(Color.parseColor("#EEEEEE"),
                        filterTextBuilder.toString(),
                        "|");
                tabsText.setText(spannableString);
                // The picks become the applied filters. The filter groups stay null until their
                // requests return. Until then state and source are sent as "", that is all.
                selectedState = stateFilter == null ? "" : stateFilter.getSelected().id;
                originId = sourceFilter == null ? "" : sourceFilter.getSelected().id;
                searchKeyword = etSearch.getText().toString().trim();
                refresh();
                hideFilterPopup();

            }
        });

        // Resets only the popup's inputs and picks. The applied filters stay unchanged until
        // submit is pressed.
        mMenuView.findViewById(com.belnevia.wisedu.R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setText("");
                if (stateLayout.getChildAt(0) != null) {
                    stateLayout.getChildAt(0).performClick();
                }
                if (sourceLayout.getChildAt(0) != null) {
                    sourceLayout.getChildAt(0).performClick();
                }
            }
        });

        popupWindow.update();
    }

    /**
     * Every reload from page 1 goes through here, so isFresh is always set before loadTodoTasks
     * runs.
     */
    private void refresh() {
        isFresh = true;
        loadTodoTasks();
    }

    /**
     * Like the popup's clear button, but it also drops the applied filters and hides the summary
     * bar, because callers treat this as dropping the applied filters.
     */
    private void clearFilterSelection() {
        etSearch.setText("");
        if (stateLayout.getChildAt(0) != null) {
            stateLayout.getChildAt(0).performClick();
        }
        if (sourceLayout.getChildAt(0) != null) {
            sourceLayout.getChildAt(0).performClick();
        }
        // The chained assignment sets all three applied filters to the empty string.
        searchKeyword = selectedState = originId = "";
        filterLayout.setVisibility(View.GONE);
    }

    /**
     * Adds one tab per item, in item order, so child index i matches item index i. showFilterPopup
     * and indexOfSelected both rely on this.
     */
    private void addFilterTabs(FilterGroup filterGroup, final WarpLinearLayout linearLayout) {
        final List<FilterGroup.FilterItem> filterItems = filterGroup.getItems();
        for (int i = 0; i < filterItems.size(); i++) {
            final FilterGroup.FilterItem filterItem = filterItems.get(i);
            final TextView textView = new TextView(mHostActivity);
            textView.setTextColor(mHostActivity.getResources().getColorStateList(com.belnevia.wisedu.R.color.fit_item_textcolor));
            textView.setBackgroundDrawable(mHostActivity.getResources().getDrawable(com.belnevia.wisedu.R.drawable.item_lable_bg_shape));
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            textView.setPadding(30, 20, 30, 20);
            textView.setTextSize(12);
            textView.setText(filterItem.name);
            linearLayout.addView(textView);

            //选中当前已选的选项
            if (filterItems.get(i) == filterGroup.getSelected()) {
                textView.setSelected(true);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already selected does nothing. Otherwise the old tab
                    // is found by the index of the selected item, deselected, and the new pick is
                    // recorded and highlighted.
                    if (filterItem == filterGroup.getSelected()) {
                        return;
                    }
                    linearLayout.getChildAt(indexOfSelected(filterGroup)).setSelected(false);
                    filterGroup.setSelected(filterItem);
                    textView.setSelected(true);
                }
            });
        }

    }

    /**
     * Returns the position of the selected item in the group's list, which is also its tab's child
     * index.
     */
    private int indexOfSelected(FilterGroup filterGroup) {
        return filterGroup.getItems().indexOf(filterGroup.getSelected());
    }

    /**
     * Static accessor for the filter bar, used by the popup's dismiss listener.
     */
    public static RelativeLayout getFilterLayout(UndoHolder holder) {
        return holder.filterLayout;
    }

    public static TeacherWorkFragment getFragment(UndoHolder holder) {
        return holder.fragment;
    }

    /**
     * Delegates to clearFilterSelection. Callers usually follow it with a reload.
     */
    public static void resetFilters(UndoHolder holder) {
        holder.clearFilterSelection();
    }
}
