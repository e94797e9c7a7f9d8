/*
 * Binds a followed-talk row. It shows the talk name and shows a creator label only when the talk
 * was created by the signed-in user. The adapter calls isForViewType and convert, and both cast
 * the item to TalkBean.
 */
package unnamed;

import android.text.TextUtils;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.plus.model.UserComplete;
import com.belnevia.wisedu.user.bean.TalkBean;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

public class FollowTalkItemDelegate implements ItemViewDelegate {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_follow_talk_item;
    }

    public void bindView(ViewHolder holder, TalkBean talk, int position) {
        // String concatenation turns a null name into the text "null" instead of throwing.
        holder.setText(R.id.talk_name, "" + talk.name);
        UserComplete createUser = talk.createUser;
        // The label is shown only when createUser exists and its id matches SystemManager's
        // current user id. Every path sets the visibility, so a reused holder never keeps a stale
        // label.
        if (createUser != null) {
            if (TextUtils.equals(createUser.getId(), SystemManager.getInstance().getUserId())) {
                holder.setVisible(R.id.create_mark_label, true);
            } else {
                holder.setVisible(R.id.create_mark_label, false);
            }
        } else {
            holder.setVisible(R.id.create_mark_label, false);
        }
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        TalkBean talk = (TalkBean) item;
        return shouldDisplay(talk, position);
    }

    @Override
    public void convert(ViewHolder holder, Object model, int position) {
        TalkBean talk = (TalkBean) model;
        bindView(holder, talk, position);
    }

    /**
     * Always true, so this delegate accepts every position.
     */
    public boolean shouldDisplay(TalkBean talk, int position) {
        return true;
    }

    @Override
    public boolean isDefault() {
        return false;
    }
}
