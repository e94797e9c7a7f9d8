/*
 * Binds Class items with itemType "failure_section" to an offline-course layout; tapping
 * offline_course opens the URL cached under "schedule_open_url" via CacheFactory.loadSpCache, not
 * a URL taken from the item.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.application.ApplicationOpenHelper;
import com.belnevia.wisedu.campus.manager.CacheFactory;
import com.belnevia.wisedu.campus.mvp.model.bean.Class;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

public class FailureSectionItemDelegate implements ItemViewDelegate {

    @Override
    public void convert(ViewHolder holder, Object obj, int position) {
        Class classItem = (Class) obj;
        bindFailureSection(holder, classItem, position);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_course_failure_class_item;
    }

    @Override
    public boolean isForViewType(Object obj, int position) {
        Class classItem = (Class) obj;
        return matchesFailureSection(classItem, position);
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    public boolean matchesFailureSection(Class classItem, int position) {
        // Null items and every other itemType, null included, are rejected.
        return classItem != null && TextUtils.equals(classItem.itemType, "failure_section");
    }

    public void bindFailureSection(ViewHolder holder, Class classItem, int position) {
        // The item is only checked for null here; none of its fields are used.
        if (classItem == null) {
            return;
        }

        holder.setOnClickListener(R.id.offline_course, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache is read at click time, so a URL saved after binding is still used;
                // with nothing stored, the default empty string is passed.
                ApplicationOpenHelper.showApp("", CacheFactory.loadSpCache("schedule_open_url", String.class, ""));
            }
        });
    }
}
