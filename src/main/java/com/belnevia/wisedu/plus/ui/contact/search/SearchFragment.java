/*
 * Runs a user search when the keyboard's search action fires and shows the results in a
 * RecyclerView through UserCompleteAdapter in search mode. The adapter shares this fragment's
 * users list and search box. A response therefore replaces the list contents in place, and
 * notifyDataSetChanged rebinds the rows with the box's current text highlighted. The optional
 * Discover argument only sets the box's hint, and tapping a row opens that user's home page.
 */
package com.belnevia.wisedu.plus.ui.contact.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.base.MvpFragment;
import com.belnevia.wisedu.plus.model.Discover;
import com.belnevia.wisedu.plus.model.UserComplete;
import com.belnevia.wisedu.plus.ui.adapter.ItemClickAdapter;
import com.belnevia.wisedu.plus.ui.contact.adapter.UserCompleteAdapter;
import com.module.basis.util.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AmpResponseCallback;
import unnamed.ApiHolder;
import unnamed.ArticleNavigator;
import unnamed.RequestManager;

/**
 * Searches the school's users by name, alias or student number; its hint comes from the
 * search_discover argument. A result opens the user's home page.
 */
public class SearchFragment extends MvpFragment {

    /**
     * This is the one list instance given to the adapter. It is final and only cleared and
     * refilled, so the adapter always sees the current results.
     */
    private final List<UserComplete> users = new ArrayList<>();
    private EditText etSearch;
    private UserCompleteAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contact_search;
    }

    @Override
    public void inject() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etSearch = (EditText) view.findViewById(R.id.et_search);
        // Missing arguments, or a missing entry, both leave the hint unchanged.
        Discover discover = getArguments() == null ? null : (Discover) getArguments().getSerializable("search_discover");
        if (discover != null) {
            etSearch.setHint(discover.getSearchText());
        }
        adapter = new UserCompleteAdapter(this, users);
        adapter.setSearchText(etSearch);
        adapter.setSearchMode(true);
        adapter.setOnItemClickListener(new ItemClickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the shared list directly, which lines up with the adapter's
                // rows because both use the same object.
                UserComplete user = users.get(position);
                ArticleNavigator.openUserHome(mActivity, user.getId(), user.getUserRole());
            }
        });
        RecyclerView rvUser = (RecyclerView) view.findViewById(R.id.rv_user);
        rvUser.setLayoutManager(new LinearLayoutManager(mActivity));
        rvUser.setAdapter(adapter);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed, after the keyboard is hidden. Other actions
                // return false so the editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    UIUtils.hideIME(textView);
                    search(textView.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    private void search(String keyword) {
        // A keyword that is blank after trimming sends no request and keeps the previous results
        // on screen.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.searchUser(keyword),
                new AmpResponseCallback<List<UserComplete>>() {
                    @Override
                    public void onNextDo(List<UserComplete> result) {
                        // Results replace the old ones rather than being appended. A null result
                        // clears the list, leaving no rows.
                        users.clear();
                        if (result != null) {
                            users.addAll(result);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
