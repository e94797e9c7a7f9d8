/*
 * Binds Class items with itemType "no_section" to a placeholder row: its width becomes the screen
 * width minus dip2px(164), classInfo is shown as the status text, and a tap opens the URL cached
 * under "schedule_open_url". Unlike the class-section delegates, classInfo here is displayed
 * directly rather than compared with "tomorrow_section".
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.application.ApplicationOpenHelper;
import com.belnevia.wisedu.campus.manager.CacheFactory;
import com.belnevia.wisedu.campus.mvp.model.bean.Class;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

public class NoClassItemDelegate implements ItemViewDelegate {

    @Override
    public void convert(ViewHolder holder, Object obj, int position) {
        Class classItem = (Class) obj;
        bindNoSection(holder, classItem, position);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_course_no_class_item;
    }

    @Override
    public boolean isForViewType(Object obj, int position) {
        Class classItem = (Class) obj;
        return matchesNoSection(classItem, position);
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    public boolean matchesNoSection(Class classItem, int position) {
        // Rejects null items and any other itemType, including null.
        return classItem != null && TextUtils.equals(classItem.itemType, "no_section");
    }

    public void bindNoSection(ViewHolder holder, Class classItem, int position) {
        if (classItem == null) {
            return;
        }
        RelativeLayout noClassItem = holder.getView(R.id.course_no_class_item);
        if (noClassItem != null) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) noClassItem.getLayoutParams();
            if (layoutParams != null) {
                // Only the width changes: on a 1080 px screen the row becomes 1080 - dip2px(164)
                // wide, and the height stays as the layout set it.
                layoutParams.width = UIUtils.getScreenWidth() - UIUtils.dip2px(164);
                noClassItem.setLayoutParams(layoutParams);
            }
        }
        holder.setText(R.id.class_status, classItem.classInfo);
        holder.setOnClickListener(R.id.course_no_class_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is looked up on each click and defaults to an empty string when nothing
                // is stored.
                ApplicationOpenHelper.showApp("", CacheFactory.loadSpCache("schedule_open_url", String.class, ""));
            }
        });
    }
}
