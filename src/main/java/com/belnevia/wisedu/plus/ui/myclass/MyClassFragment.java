/*
 * Shows the members of one class as a list and filters that list locally as the user types. The
 * class id comes from the fragment arguments. When it is present, the fragment wires the search
 * box and asks the presenter for the members, and the presenter answers through showClassUserList.
 * Two lists are kept: allUserCompleteList holds every member received, and mUserCompleteList is
 * the list the adapter displays, refilled from the first by filterLocal after each text change.
 * The title shows the class name of the logged-in user.
 */
package com.belnevia.wisedu.plus.ui.myclass;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.module.basis.comm.publicclazz.LoginUserInfo;
import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.plus.base.MvpFragment;
import com.belnevia.wisedu.plus.model.UserComplete;
import com.belnevia.wisedu.plus.ui.adapter.ItemClickAdapter;
import com.belnevia.wisedu.plus.ui.contact.adapter.UserCompleteAdapter;
import com.belnevia.wisedu.plus.widget.TitleBar;
import com.belnevia.wisedu.widget.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArticleNavigator;
import unnamed.MyClassPresenter;

public class MyClassFragment extends MvpFragment implements MyClassContract.View {

    /**
     * Argument key under which newInstance stores the class id and onViewCreated reads it back.
     */
    public static final String CLASS_ID = "classId";

    @BindView(R.id.title_bar) TitleBar titleBar;
    @BindView(R.id.et_search) EditText etSearch;
    @BindView(R.id.iv_close) ImageView ivClose;
    @BindView(R.id.rv_user) RecyclerView rvUser;

    MyClassPresenter presenter;
    String classId;
    UserCompleteAdapter userCompleteAdapter;
    /**
     * List the adapter displays and item clicks index into; it is cleared and refilled in place,
     * never replaced, so the adapter keeps reading the same instance.
     */
    List<UserComplete> mUserCompleteList;
    /**
     * Every member from the latest response and the source filterLocal copies from;
     * showClassUserList replaces it with the presenter's list.
     */
    List<UserComplete> allUserCompleteList;

    public static MyClassFragment newInstance(String classId) {
        MyClassFragment fragment = new MyClassFragment();
        Bundle args = new Bundle();
        args.putString(CLASS_ID, classId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void inject() {
        // The presenter is also handed to the base class through mBasePresenter.
        presenter = new MyClassPresenter(this);
        mBasePresenter = presenter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no arguments or an empty class id, no listeners are set, the lists stay null and no
        // request is made; only the title is set.
        if (getArguments() != null) {
            classId = getArguments().getString(CLASS_ID);
        }

        if (!TextUtils.isEmpty(classId)) {
            initListeners();

            // Both lists exist before the request, so a filter run before the response finds an
            // empty source instead of null.
            mUserCompleteList = new ArrayList<>(20);
            allUserCompleteList = new ArrayList<>(20);

            presenter.getClassUserList(classId);
        }

        setTitleName();
    }

    private void setTitleName() {
        LoginUserInfo loginUserInfo = SystemManager.getInstance().getLoginUserInfo();
        if (loginUserInfo != null) {
            titleBar.setTitleName(loginUserInfo.className);
        }
    }

    private void initListeners() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The keyword is captured now, so each change posts its own filter run 50 ms later
                // for the text as it was at that change; typing "ab" quickly runs the filter for
                // "a" and then for "ab".
                final String keyword = editable.toString();

                if (TextUtils.isEmpty(keyword)) {
                    ivClose.setVisibility(View.INVISIBLE);
                } else {
                    ivClose.setVisibility(View.VISIBLE);
                }

                etSearch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        filterLocal(keyword);
                    }
                }, 50);
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The search key only hides the keyboard and reports the action as handled;
                // filtering already follows every text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //关闭软键盘
                    UIUtils.hideIME(textView);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Rebuilds the displayed list from every member. An empty keyword restores all of them;
     * otherwise a member stays when its name, alias or student number contains the keyword as a
     * case-sensitive substring, so "20" keeps student number "2021003". The adapter also gets the
     * search box and stays in search mode while the keyword is non-empty.
     */
    private void filterLocal(String keyword) {
        mUserCompleteList.clear();
        if (userCompleteAdapter != null) {
            userCompleteAdapter.setSearchText(etSearch);
            userCompleteAdapter.setSearchMode(!TextUtils.isEmpty(keyword));
        }

        if (TextUtils.isEmpty(keyword)) {
            mUserCompleteList.addAll(allUserCompleteList);
        } else {
            for (UserComplete userComplete : allUserCompleteList) {
                if (userComplete.getName().contains(keyword)
                        || userComplete.getAlias().contains(keyword)
                        || userComplete.getStudentNo().contains(keyword)) {
                    mUserCompleteList.add(userComplete);
                }
            }
        }

        // Notifies through the RecyclerView's adapter, which is the wrapper set in
        // showClassUserList; before the first response there is none, and only the lists change.
        if (rvUser.getAdapter() != null) {
            rvUser.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void showClassUserList(List<UserComplete> userCompleteList) {
        closeWaveProgress();

        // The first response builds the adapter, wrapper, footer, layout manager and divider.
        // Later responses only swap the data, so the divider is added once.
        if (userCompleteAdapter == null) {
            allUserCompleteList = userCompleteList;
            mUserCompleteList.addAll(allUserCompleteList);

            userCompleteAdapter = new UserCompleteAdapter(this, mUserCompleteList);
            userCompleteAdapter.setSearchText(etSearch);
            // Search mode follows whatever the box already holds, trimmed, since the user may have
            // typed before the list arrived; that text is not applied as a filter here.
            userCompleteAdapter.setSearchMode(!TextUtils.isEmpty(etSearch.getText().toString().trim()));
            userCompleteAdapter.setOnItemClickListener(new ItemClickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Position indexes mUserCompleteList, so after filtering a click opens the
                    // member shown at that row.
                    UserComplete userComplete = mUserCompleteList.get(position);
                    ArticleNavigator.openUserHome(mActivity, userComplete.getId(), userComplete.getUserRole());
                }
            });
            HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper<>(userCompleteAdapter);
            headerAndFooterWrapper.setEmptyView(R.layout.item_contact_empty_people);

            View footView = LayoutInflater.from(mActivity).inflate(R.layout.layout_consult_recycler_footer, null);
            RelativeLayout rlLoading = footView.findViewById(R.id.bottom_tv_rl);
            // Gives the footer row the full screen width with wrapped height.
            rlLoading.setLayoutParams(new LinearLayout.LayoutParams(UIUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
            headerAndFooterWrapper.addFootView(footView);

            rvUser.setAdapter(headerAndFooterWrapper);
            // The layout manager reports no vertical scrolling, so the list itself never scrolls.
            rvUser.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            rvUser.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity)
                    .color(getResources().getColor(R.color.contact_divider))
                    .sizeResId(R.dimen.contact_divider)
                    .marginResId(R.dimen.contact_space, R.dimen.contact_space)
                    .build());
        } else {
            // Later responses replace the source and refill the displayed list with all members,
            // even if the search box still holds a keyword.
            allUserCompleteList = userCompleteList;
            mUserCompleteList.clear();
            mUserCompleteList.addAll(allUserCompleteList);
            rvUser.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean isNeedWaveProgress() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_myclass;
    }
}
