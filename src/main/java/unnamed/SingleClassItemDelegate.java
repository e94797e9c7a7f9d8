/*
 * Binds Class items with itemType "single_class_section" to a single-course row. It sets the row's
 * width to the screen width less dip2px(164) and fills the name and a space-joined section,
 * position and classroom line. It shows single_tomorrow_mark when classInfo is "tomorrow_section"
 * and opens the item's detailUrl on tap. The binding mirrors ClassSectionItemDelegate but uses its
 * own layout, view ids and width rule.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.application.ApplicationOpenHelper;
import com.belnevia.wisedu.campus.mvp.model.bean.Class;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

public class SingleClassItemDelegate implements ItemViewDelegate {

    @Override
    public void convert(ViewHolder holder, Object obj, int position) {
        Class classItem = (Class) obj;
        bindSingleClassSection(holder, classItem, position);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_single_class_item;
    }

    @Override
    public boolean isForViewType(Object obj, int position) {
        Class classItem = (Class) obj;
        return matchesSingleClassSection(classItem, position);
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    public boolean matchesSingleClassSection(Class classItem, int position) {
        // Null items and every other itemType, null included, return false.
        return classItem != null && TextUtils.equals(classItem.itemType, "single_class_section");
    }

    public void bindSingleClassSection(ViewHolder holder, Class classItem, int position) {
        if (classItem == null) {
            return;
        }
        RelativeLayout singleClassItem = holder.getView(R.id.single_class_item);
        if (singleClassItem != null) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) singleClassItem.getLayoutParams();
            if (layoutParams != null) {
                // Only the width changes; on a 1080 px screen it becomes 1080 - dip2px(164).
                layoutParams.width = UIUtils.getScreenWidth() - UIUtils.dip2px(164);
                singleClassItem.setLayoutParams(layoutParams);
            }
        }

        holder.setText(R.id.single_class_name, classItem.name);
        holder.setText(R.id.single_class_basic_info, classItem.section + " " + classItem.position + " " + classItem.classroom);
        // Visibility is set in both branches, so a recycled holder never keeps the marker from the
        // item it showed before.
        if (TextUtils.equals(classItem.classInfo, "tomorrow_section")) {
            holder.setVisible(R.id.single_tomorrow_mark, true);
        } else {
            holder.setVisible(R.id.single_tomorrow_mark, false);
        }

        holder.setOnClickListener(R.id.single_class_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the item captured at this bind, because each bind replaces the listener.
                ApplicationOpenHelper.showApp("", classItem.detailUrl);
            }
        });
    }
}
