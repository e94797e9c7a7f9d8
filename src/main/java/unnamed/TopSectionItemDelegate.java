/*
 * Binds the Class item with itemType "top_section" as a header showing the date and weekday from
 * DateUtil, an optional week number and a course count for today or tomorrow. A tip image bounces
 * until a cached boolean marks it as seen. Any item with isAnimationVisible false sets that flag,
 * stops the shared tipIvAnim and hides the tip.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.module.basis.util.sp.SPCacheUtil;
import com.module.basis.util.time.DateUtil;
import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.mvp.model.bean.Class;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

public class TopSectionItemDelegate implements ItemViewDelegate {

    /**
     * Created on the first bind that shows the tip and reused afterwards, so it keeps animating
     * the view it was first given.
     */
    private ObjectAnimator tipIvAnim;

    @Override
    public void convert(ViewHolder holder, Object obj, int position) {
        Class classItem = (Class) obj;
        bindTopSection(holder, classItem, position);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_course_top_item;
    }

    @Override
    public boolean isForViewType(Object obj, int position) {
        Class classItem = (Class) obj;
        return matchesTopSection(classItem, position);
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    public boolean matchesTopSection(Class classItem, int position) {
        return classItem != null && TextUtils.equals(classItem.itemType, "top_section");
    }

    public void bindTopSection(ViewHolder holder, Class classItem, int position) {
        if (classItem == null) {
            return;
        }

        holder.setText(R.id.course_date, DateUtil.getDate());
        // An empty or null weekNum shows only the weekday; weekNum "5" appends "  第5周".
        if (TextUtils.isEmpty(classItem.weekNum)) {
            holder.setText(R.id.course_week, DateUtil.getWeekDay());
        } else {
            holder.setText(R.id.course_week, DateUtil.getWeekDay() + "  第" + classItem.weekNum + "周");
        }

        // Picks 明天 (tomorrow) when classInfo is "tomorrow_section" and 今天 (today) otherwise;
        // classNum 3 gives 今天共3门课程.
        holder.setText(R.id.course_info, (TextUtils.equals(classItem.classInfo, "tomorrow_section") ? "明天" : "今天")
                + "共" + classItem.classNum + "门课程");

        boolean tipShowed = SPCacheUtil.getBoolean("is_view_course_tip_showed", false);

        ImageView viewCourseTip = holder.getView(R.id.view_course_tip);
        if (tipShowed) {
            viewCourseTip.setVisibility(View.GONE);
        } else {
            viewCourseTip.setVisibility(View.VISIBLE);
            if (tipIvAnim == null) {
                // Moves the tip up by dip2px(5) over 1000 ms and back again, repeating without
                // end.
                tipIvAnim = ObjectAnimator.ofFloat(viewCourseTip, "translationY", -UIUtils.dip2px(5));
                tipIvAnim.setDuration(1000);
                tipIvAnim.setRepeatCount(ObjectAnimator.INFINITE);
                tipIvAnim.setRepeatMode(ObjectAnimator.REVERSE);
                tipIvAnim.start();
            }
        }

        // Overrides the show branch within the same bind; once the flag is stored, later binds
        // hide the tip up front.
        if (!classItem.isAnimationVisible) {
            SPCacheUtil.putBoolean("is_view_course_tip_showed", true);
            if (tipIvAnim != null) tipIvAnim.cancel();
            viewCourseTip.setVisibility(View.GONE);
        }
    }
}
