/*
 * Binds the top three rows of a topic ranking. Each row gets a first, second or third place medal
 * background and the talk name.
 */
package unnamed;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.user.bean.TalkBean;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

public class TopicRankItemDelegate implements ItemViewDelegate {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_topic_rank_item;
    }

    public void bindView(final ViewHolder holder, final TalkBean talk, int position) {
        // No background is set for positions above 2. shouldDisplay keeps this delegate to
        // positions 0 to 2, so that case is never reached here.
        if (position == 0) {
            holder.setBackgroundRes(R.id.rank_img, R.drawable.coin_rank_list_order_first);
        } else if (position == 1) {
            holder.setBackgroundRes(R.id.rank_img, R.drawable.coin_rank_list_order_second);
        } else if (position == 2) {
            holder.setBackgroundRes(R.id.rank_img, R.drawable.coin_rank_list_order_third);
        }
        // A null name is shown as the text "null".
        holder.setText(R.id.topic_name, "" + talk.name);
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
     * This delegate accepts positions 0, 1 and 2 only.
     */
    public boolean shouldDisplay(TalkBean talk, int position) {
        if (position == 0 || position == 1 || position == 2) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isDefault() {
        return false;
    }
}
