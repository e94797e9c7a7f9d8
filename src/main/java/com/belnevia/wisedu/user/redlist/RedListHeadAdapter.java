/*
 * Binds a list of UserHotVo through two delegates registered in the constructor. Items whose
 * isMore() is false get the user layout with avatar, name and a medal for ranks 1 to 3, and items
 * whose isMore() is true get the more layout with nothing bound. The two isForViewType tests are
 * exact opposites, so every item matches one delegate and neither needs to be the default.
 */
package com.belnevia.wisedu.user.redlist;

import android.app.Activity;
import android.widget.ImageView;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.model.UserComplete;
import com.belnevia.wisedu.user.bean.UserHotVo;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

import java.util.List;

import unnamed.ImageLoaderHelper;

/**
 * The red-list strip of the circle: ranked users (medals for ranks 1 to 3), then the "more" cell.
 */
public class RedListHeadAdapter extends MultiItemTypeAdapter<UserHotVo> {

    public RedListHeadAdapter(Activity context, List<UserHotVo> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<UserHotVo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_red_list_user;
            }

            @Override
            public boolean isForViewType(UserHotVo item, int position) {
                return !item.isMore();
            }

            @Override
            public void convert(ViewHolder holder, UserHotVo item, int position) {
                UserComplete user = item.getUser();
                // With no user the avatar and name are not set; the rank below is still applied.
                if (user != null) {
                    ImageLoaderHelper.loadAvatar(user.getImg(), (ImageView) holder.getView(R.id.red_user_icon), user.getUserRole());
                    holder.setText(R.id.red_user_name, user.getAliasThenName());
                }
                int rank = item.getRank();
                // The medal view is hidden outside ranks 1 to 3, for example at rank 0 or 4, so a
                // recycled view shows no medal left over from another row; inside the range the
                // branches below pick its image.
                holder.setVisible(R.id.red_user_rank, rank >= 1 && rank <= 3);
                if (rank == 1) {
                    holder.setImageResource(R.id.red_user_rank, R.drawable.coin_rank_list_order_first);
                } else if (rank == 2) {
                    holder.setImageResource(R.id.red_user_rank, R.drawable.coin_rank_list_order_second);
                } else if (rank == 3) {
                    holder.setImageResource(R.id.red_user_rank, R.drawable.coin_rank_list_order_third);
                }
            }

            @Override
            public boolean isDefault() {
                return false;
            }
        });
        addItemViewDelegate(new ItemViewDelegate<UserHotVo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_red_list_more;
            }

            @Override
            public boolean isForViewType(UserHotVo item, int position) {
                return item.isMore();
            }

            // The more cell's layout is static, so nothing is bound here.
            @Override
            public void convert(ViewHolder holder, UserHotVo item, int position) {
            }

            @Override
            public boolean isDefault() {
                return false;
            }
        });
    }
}
