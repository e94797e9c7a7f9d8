/*
 * Binds Class items whose itemType is "class_section" to a course row showing the name, a
 * space-joined section, position and classroom line, and a tomorrow marker; tapping the row opens
 * the item's detailUrl through ApplicationOpenHelper.showApp.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.application.ApplicationOpenHelper;
import com.belnevia.wisedu.campus.mvp.model.bean.Class;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

public class ClassSectionItemDelegate implements ItemViewDelegate {

    @Override
    public void convert(ViewHolder holder, Object obj, int position) {
        Class classItem = (Class) obj;
        bindClassSection(holder, classItem, position);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_course_class_item;
    }

    @Override
    public boolean isForViewType(Object obj, int position) {
        Class classItem = (Class) obj;
        return matchesClassSection(classItem, position);
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    /**
     * Null items and any other itemType, null included, return false.
     */
    public boolean matchesClassSection(Class classItem, int position) {
        return classItem != null && TextUtils.equals(classItem.itemType, "class_section");
    }

    public void bindClassSection(ViewHolder holder, Class classItem, int position) {
        if (classItem == null) {
            return;
        }

        holder.setText(R.id.class_name, classItem.name);
        // Concatenation prints null fields as "null": section "1-2", position null and classroom
        // "A101" give "1-2 null A101".
        holder.setText(R.id.class_basic_info, classItem.section + " " + classItem.position + " " + classItem.classroom);
        // Both branches set visibility, so a recycled holder never keeps the marker from the item
        // it showed before.
        if (TextUtils.equals(classItem.classInfo, "tomorrow_section")) {
            holder.setVisible(R.id.tomorrow_mark, true);
        } else {
            holder.setVisible(R.id.tomorrow_mark, false);
        }

        holder.setOnClickListener(R.id.class_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the item captured at this bind, because each bind replaces the listener.
                ApplicationOpenHelper.showApp("", classItem.detailUrl);
            }
        });
    }
}
