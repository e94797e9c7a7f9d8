/*
 * Binds one head entry of the topic ranking. It shows the creator's avatar, a one-based rank, the
 * name wrapped in "#" marks and a formatted hot count. Tapping the item records a tracking event
 * and opens the topic detail page when the auth check passes.
 */
package unnamed;

import android.view.View;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.mvp.base.track.shence.ClickCircleEventProperty;
import com.belnevia.wisedu.campus.mvp.base.track.shence.ShenCeEvent;
import com.belnevia.wisedu.campus.mvp.base.track.shence.ShenCeHelper;
import com.belnevia.wisedu.plus.model.UserComplete;
import com.belnevia.wisedu.user.bean.TalkBean;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

public class TopicHeadItemDelegate implements ItemViewDelegate {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_topic_head_item;
    }

    /**
     * holder and talk are final because the click listener below captures them.
     */
    public void bindView(final ViewHolder holder, final TalkBean talk, int position) {
        UserComplete createUser = talk.createUser;
        if (createUser != null) {
            // Role and gender are passed as empty strings, so the avatar is loaded without them.
            // No image is loaded when createUser is null.
            holder.loadRoundImage(createUser.getImg(), R.id.topic_icon, "", "");
        }

        holder.setText(R.id.topic_rank, "" + (position + 1));
        // A talk named "study" is shown as "#study#".
        holder.setText(R.id.topic_content, "#" + talk.name + "#");
        // A hot count of zero or less goes through setInVisible with false, and a positive count
        // through setVisible with true. The count text is set in both cases.
        if (talk.hot <= 0) {
            holder.setInVisible(R.id.topic_hot, false);
        } else {
            holder.setVisible(R.id.topic_hot, true);
        }
        holder.setText(R.id.topic_hot, "" + CountFormatter.formatCount(talk.hot));
        holder.setOnClickListener(R.id.item_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is tracked before the login check, so it is recorded even when the
                // detail page does not open.
                ShenCeHelper.track(ShenCeEvent.CLICK_CIRCLE.getActionName(),
                        new ClickCircleEventProperty("话题").toJsonObject());
                // The detail page opens only when checkAuthOnTopActivity returns false. It uses
                // the context of the row's convert view and the talk's wid.
                if (!LoginV6Helper.checkAuthOnTopActivity()) {
                    H5LinkHandler.openTopicDetail(holder.getConvertView().getContext(), talk.wid);
                }

            }
        });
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

    public boolean shouldDisplay(TalkBean talk, int position) {
        return true;
    }

    @Override
    public boolean isDefault() {
        return false;
    }
}
