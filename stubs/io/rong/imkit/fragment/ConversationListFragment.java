// Stand-in for RongCloud IMKit's ConversationListFragment (io.rong.imkit.fragment): lists the
// conversations RongIM knows, latest first, of the kinds named in the
// rong://<package>/conversationlist?<type>=<aggregate>... URI given to setUri; a tap opens one.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {

    public ListView mList;
    private Uri uri;
    private final List<Conversation> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public void setUri(Uri uri) {
        this.uri = uri;
        refreshList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mList = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - mList.getHeaderViewsCount();
                if (index >= 0 && index < shown.size()) {
                    Conversation c = shown.get(index);
                    RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(),
                            c.getConversationTitle());
                }
            }
        });
        refreshList();
        return mList;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    /** Re-reads the conversations of the URI's kinds. */
    protected void refreshList() {
        if (adapter == null || uri == null) {
            return;
        }
        shown.clear();
        adapter.clear();
        for (Conversation c : RongIM.getInstance().getConversationList()) {
            // Only the presence of the type's query parameter counts and its value is ignored, so
            // a type marked "true" (aggregate) still gets one row per conversation in this stub,
            // unlike IMKit, which folds such conversations into a single row.
            if (uri.getQueryParameter(c.getConversationType().getName()) != null) {
                shown.add(c);
                adapter.add(c.getConversationTitle());
            }
        }
        adapter.notifyDataSetChanged();
    }
}
