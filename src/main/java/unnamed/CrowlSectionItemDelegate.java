/*
 * Binds Class items with itemType "crowl_section" to a layout where nothing is filled from the
 * item; the only behaviour wired up is a click on crowl_course, which opens the item's detailUrl
 * via ApplicationOpenHelper.showApp.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.application.ApplicationOpenHelper;
import com.belnevia.wisedu.campus.mvp.model.bean.Class;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

public class CrowlSectionItemDelegate implements ItemViewDelegate {

    @Override
    public void convert(ViewHolder holder, Object obj, int position) {
        Class classItem = (Class) obj;
        bindCrowlSection(holder, classItem, position);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_course_crowl_class_item;
    }

    @Override
    public boolean isForViewType(Object obj, int position) {
        Class classItem = (Class) obj;
        return matchesCrowlSection(classItem, position);
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    public boolean matchesCrowlSection(Class classItem, int position) {
        // False for null items and for any other itemType, including a null one.
        return classItem != null && TextUtils.equals(classItem.itemType, "crowl_section");
    }

    public void bindCrowlSection(ViewHolder holder, Class classItem, int position) {
        // With a null item no new listener is set, so a recycled view keeps its previous one.
        if (classItem == null) {
            return;
        }

        holder.setOnClickListener(R.id.crowl_course, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads detailUrl when clicked, not when bound.
                ApplicationOpenHelper.showApp("", classItem.detailUrl);
            }
        });
    }
}
