/*
 * Binds a list of UserComplete rows for a RecyclerView: each row gets a display name, the student
 * number and an avatar loaded by Glide. The owner passes the list at construction and can later
 * hand over an EditText and switch search mode on. bindItem reads both on every bind, so the
 * highlighted keyword follows whatever the box holds when rows are rebound.
 */
package com.belnevia.wisedu.plus.ui.contact.adapter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.model.UserComplete;
import com.belnevia.wisedu.plus.ui.adapter.ItemClickAdapter;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;
import com.bumptech.glide.Glide;

import java.util.List;

import unnamed.SpanUtils;

/**
 * User rows (avatar, name or alias, student number). In search mode the text typed in the search
 * box is highlighted.
 */
public class UserCompleteAdapter extends ItemClickAdapter<ViewHolder> {

    /**
     * Glide requests for the avatars are tied to this fragment's lifecycle.
     */
    private final Fragment fragment;
    /**
     * Held by reference: the owner changes this same list and then notifies the adapter.
     */
    private final List<UserComplete> users;
    private EditText searchText;
    private boolean searchMode;

    public UserCompleteAdapter(Fragment fragment, List<UserComplete> users) {
        this.fragment = fragment;
        this.users = users;
    }

    public void setSearchText(EditText searchText) {
        this.searchText = searchText;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_complete, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindItem(ViewHolder holder, int position) {
        UserComplete user = users.get(position);
        // For example, name Li with alias Xiao shows as Li（Xiao）, while a null or empty alias
        // shows only the name.
        String name = TextUtils.isEmpty(user.getAlias()) ? user.getName() : user.getName() + "（" + user.getAlias() + "）";
        holder.setText(R.id.tv_user_name, highlight(name));
        holder.setText(R.id.tv_user_no, highlight(user.getStudentNo()));
        Glide.with(fragment).load(user.getImg()).placeholder(R.drawable.default_man)
                .into((ImageView) holder.getView(R.id.civ_user_avatar));
    }

    private CharSequence highlight(String text) {
        // A null box counts as an empty keyword, and surrounding spaces are trimmed, so a blank
        // entry highlights nothing.
        String keyword = searchText == null ? "" : searchText.getText().toString().trim();
        if (!searchMode || TextUtils.isEmpty(keyword)) {
            return text;
        }
        // Matches of the keyword in the text are drawn in a fixed colour; the student number is
        // highlighted the same way as the name.
        return SpanUtils.colorSeparator(Color.parseColor("#2D8CF0"), text, keyword);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
