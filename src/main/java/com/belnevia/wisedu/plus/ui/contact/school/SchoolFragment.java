/*
 * Fetches the school's media accounts once, when the view is created. Each account becomes an
 * inflated TextView row inside a LinearLayout, labelled by getAliasThenName. A tap on a row opens
 * that account's home page through ArticleNavigator, using its id and role.
 */
package com.belnevia.wisedu.plus.ui.contact.school;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.base.MvpFragment;
import com.belnevia.wisedu.plus.model.UserComplete;

import java.util.List;

import unnamed.AmpResponseCallback;
import unnamed.ApiHolder;
import unnamed.ArticleNavigator;
import unnamed.RequestManager;

/**
 * The school's official (media) accounts; a tap opens the account's home.
 */
public class SchoolFragment extends MvpFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_school_media;
    }

    @Override
    public void inject() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final LinearLayout list = view.findViewById(R.id.school_media_list);
        RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.getSchoolMediaList(), new AmpResponseCallback<List<UserComplete>>() {
            @Override
            public void onNextDo(List<UserComplete> users) {
                // Existing rows are dropped first, so a repeated response does not duplicate them.
                // A null list leaves the container empty.
                list.removeAllViews();
                if (users == null) {
                    return;
                }
                for (final UserComplete user : users) {
                    // Inflated against the container without attaching it, so the row layout's
                    // parameters apply; the addView call below attaches it exactly once.
                    TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_school_media, list, false);
                    row.setText(user.getAliasThenName());
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArticleNavigator.openUserHome(mActivity, user.getId(), user.getUserRole());
                        }
                    });
                    list.addView(row);
                }
            }
        });
    }
}
