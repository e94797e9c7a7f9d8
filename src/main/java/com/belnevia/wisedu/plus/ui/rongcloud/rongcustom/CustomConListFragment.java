package com.belnevia.wisedu.plus.ui.rongcloud.rongcustom;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belnevia.wisedu.R;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * The message tab's conversation list. The list sits in a RelativeLayout with tv_empty_search,
 * a search entry shown while there are no conversations.
 */
public class CustomConListFragment extends ConversationListFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View list = super.onCreateView(inflater, container, savedInstanceState);
        RelativeLayout content = (RelativeLayout) inflater.inflate(R.layout.fragment_custom_con_list, container, false);
        content.addView(list, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mList.setEmptyView(content.findViewById(R.id.tv_empty_search));
        return content;
    }

    /**
     * Reloads the list from the IM; conversations of groups left or users dropped are no longer
     * among them.
     */
    public void refreshCustomConListWithCheckGroup() {
        refreshList();
    }
}
