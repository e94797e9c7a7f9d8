/*
 * Binds the plain topic rows that follow the top of a ranking. Each row shows a one-based rank
 * number and the talk name. It accepts only positions 3 and above.
 */
package unnamed;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.user.bean.TalkBean;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

public class TopicCommonItemDelegate implements ItemViewDelegate {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_topic_common_item;
    }

    public void bindView(ViewHolder holder, TalkBean talk, int position) {
        // Position 3, the first one accepted, shows rank "4".
        holder.setText(R.id.rank_num, "" + (position + 1));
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

    public boolean shouldDisplay(TalkBean talk, int position) {
        // Positions 0 to 2 are rejected here. TopicRankItemDelegate accepts exactly those three,
        // so the two delegates cover non-overlapping ranges.
        return position >= 3;
    }

    @Override
    public boolean isDefault() {
        return false;
    }
}
