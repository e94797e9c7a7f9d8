/*
 * Binds one row of a contribution ranking. The row's position picks either a medal icon or a
 * numeric rank. The creator's profile sets the name, avatar, gender badge and grade or department
 * line. A tag marks the list owner or the signed-in user. The adapter calls isForViewType and
 * convert, and both cast the item to ContributionBean before delegating to shouldDisplay and
 * bindView.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.TextView;

import com.module.basis.util.string.StringUtil;
import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.user.bean.ContributionBean;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

public class ContributionItemDelegate implements ItemViewDelegate {

    /**
     * Id of the owner whose rows get the owner tag. When it is null or empty, no row shows an
     * identity tag.
     */
    private String ownerId;

    public ContributionItemDelegate(String ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.topic_contribution_item;
    }

    /**
     * Every branch sets the visibility of tv_rank, icon_rank, grade_tv and tv_identity explicitly,
     * so a reused holder keeps nothing from an earlier bind. A null bean leaves the row untouched,
     * but a null createUser would fail at the first getCreateUser call.
     */
    public void bindView(ViewHolder holder, ContributionBean contributionsBean, int position) {

        if (contributionsBean != null) {
            // Positions 0 to 2 show a medal image and hide the text rank. Later positions show a
            // one-based number, so position 3 shows "4".
            if (position == 0) {
                holder.setVisible(R.id.tv_rank, false);
                holder.setVisible(R.id.icon_rank, true);
                holder.setImageResource(R.id.icon_rank, R.drawable.coin_rank_list_order_first);
            } else if (position == 1) {
                holder.setVisible(R.id.tv_rank, false);
                holder.setVisible(R.id.icon_rank, true);
                holder.setImageResource(R.id.icon_rank, R.drawable.coin_rank_list_order_second);
            } else if (position == 2) {
                holder.setVisible(R.id.tv_rank, false);
                holder.setVisible(R.id.icon_rank, true);
                holder.setImageResource(R.id.icon_rank, R.drawable.coin_rank_list_order_third);
            } else {
                holder.setVisible(R.id.tv_rank, true);
                holder.setText(R.id.tv_rank, "" + (position + 1));
                holder.setVisible(R.id.icon_rank, false);
            }

            // The alias is used only when it is non-empty and aliases are enabled globally.
            // Otherwise the real name is shown.
            if (StringUtil.isNotEmpty(contributionsBean.getCreateUser().getAlias())
                    && ViewStateUtils.isAliasEnabled()) {
                holder.setText(R.id.name_tv, contributionsBean.getCreateUser().getAlias());
            } else {
                holder.setText(R.id.name_tv, contributionsBean.getCreateUser().getName());
            }
            holder.loadRoundImage(contributionsBean.getCreateUser().getImg(), R.id.user_head_icon,
                    contributionsBean.getCreateUser().getUserRole(), contributionsBean.getCreateUser().getGender());

            // Any gender other than exactly "FEMALE", including null, gets the male badge.
            if ("FEMALE".equals(contributionsBean.getCreateUser().getGender())) {
                holder.setBackgroundRes(R.id.user_gender_icon, R.drawable.woman_logo);
            } else {
                holder.setBackgroundRes(R.id.user_gender_icon, R.drawable.man_logo);
            }
            // Students show grade and academy, teachers show their department, and any other role
            // hides the line.
            if ("STUDENT".equals(contributionsBean.getCreateUser().getUserRole())) {
                if (StringUtil.isNotEmpty(contributionsBean.getCreateUser().getGrade())) {
                    String grade;
                    // A four-character grade keeps only its last two characters, so "2019" becomes
                    // "19". The shortened value is written back into the bean, so a later bind
                    // sees two characters and does not trim again.
                    if (contributionsBean.getCreateUser().getGrade().length() == 4) {
                        contributionsBean.getCreateUser().setGrade(contributionsBean.getCreateUser().getGrade().substring(2));
                    }
                    grade = contributionsBean.getCreateUser().getGrade();
                    holder.setVisible(R.id.grade_tv, true);
                    // With grade "19" the text reads "19级 " followed by the academy. A null
                    // academy would appear as "null".
                    holder.setText(R.id.grade_tv, grade + "级 " + contributionsBean.getCreateUser().getAcademy());
                } else {
                    holder.setVisible(R.id.grade_tv, false);
                }
            } else if ("TEACHER".equals(contributionsBean.getCreateUser().getUserRole())) {
                if (StringUtil.isNotEmpty(contributionsBean.getCreateUser().getDepart())) {
                    holder.setVisible(R.id.grade_tv, true);
                    holder.setText(R.id.grade_tv, contributionsBean.getCreateUser().getDepart());
                } else {
                    holder.setVisible(R.id.grade_tv, false);
                }
            } else {
                holder.setVisible(R.id.grade_tv, false);
            }
            // The owner check comes before the current-user check, so an owner viewing their own
            // row sees the owner tag rather than "我".
            if (!TextUtils.isEmpty(ownerId)) {
                if (TextUtils.equals(contributionsBean.getCreateUser().getId(), ownerId)) {
                    holder.setVisible(R.id.tv_identity, true);
                    holder.setText(R.id.tv_identity, "圈主");
                } else if (TextUtils.equals(contributionsBean.getCreateUser().getId(), SystemManager.getInstance().getUserId())) {
                    holder.setVisible(R.id.tv_identity, true);
                    holder.setText(R.id.tv_identity, "我");
                } else {
                    holder.setVisible(R.id.tv_identity, false);
                }
            } else {
                holder.setVisible(R.id.tv_identity, false);
            }
            // The join count goes through CountFormatter before it is shown after the label.
            holder.setText(R.id.tv_contribution_num, "贡献值  " + CountFormatter.formatCount(contributionsBean.getJoinCount()));
            ((TextView) holder.getView(R.id.name_tv)).setMaxWidth(UIUtils.getScreenWidth() - UIUtils.dip2px(255));
        }
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // The cast throws ClassCastException if the adapter passes an item that is not a
        // ContributionBean.
        ContributionBean contribution = (ContributionBean) item;
        return shouldDisplay(contribution, position);
    }

    @Override
    public void convert(ViewHolder holder, Object model, int position) {
        ContributionBean contribution = (ContributionBean) model;
        bindView(holder, contribution, position);
    }

    /**
     * Always true, so this delegate claims every position it is asked about.
     */
    public boolean shouldDisplay(ContributionBean contributionsBean, int position) {
        return true;
    }

    @Override
    public boolean isDefault() {
        return false;
    }
}
