package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.manager.CacheFactory;
import com.belnevia.wisedu.campus.mvp.model.bean.Class;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The course strip at the top of the home feed, drawn from the server's answer: a summary cell
 * counting the courses of the day shown, then that day's courses (today's, or tomorrow's marked
 * "tomorrow_section" when today has none), or a no-course cell when neither day has any. A
 * "crowl_section" answer (timetable not imported yet) shows only the import cell, and a failed
 * request only the failure cell. The timetable page the import and no-course cells carry is stored as
 * schedule_open_url, which the no-course and failure cells open.
 */
public class CourseLogic {
    private static final String TOP_SECTION = "top_section";
    private static final String CLASS_SECTION = "class_section";
    private static final String SINGLE_CLASS_SECTION = "single_class_section";
    private static final String NO_SECTION = "no_section";
    private static final String FAILURE_SECTION = "failure_section";
    private static final String CROWL_SECTION = "crowl_section";

    private final List<Class> courseList = new ArrayList<>();
    private MultiItemTypeAdapter<Class> adapter;
    /**
     * True while the timetable is still to be imported: the page fetches the courses again when
     * it comes back.
     */
    private boolean needCrawl;

    @SuppressWarnings("unchecked")
    public View getHeaderView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_course_header, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_course);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new MultiItemTypeAdapter<>(context, courseList);
        adapter.addItemViewDelegate(new TopSectionItemDelegate());
        adapter.addItemViewDelegate(new ClassSectionItemDelegate());
        adapter.addItemViewDelegate(new SingleClassItemDelegate());
        adapter.addItemViewDelegate(new NoClassItemDelegate());
        adapter.addItemViewDelegate(new FailureSectionItemDelegate());
        adapter.addItemViewDelegate(new CrowlSectionItemDelegate());
        recyclerView.setAdapter(adapter);
        getAllCourseInfo();
        return view;
    }

    public void refresh() {
        getAllCourseInfo();
    }

    public boolean isNeedCrawl() {
        return needCrawl;
    }

    public void setNeedCrawl(boolean needCrawl) {
        this.needCrawl = needCrawl;
    }

    public void getAllCourseInfo() {
        RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.getTodayCourseList(), new AmpResponseCallback<List<Class>>() {
            @Override
            public void onNextDo(List<Class> classes) {
                showCourses(classes == null ? new ArrayList<Class>() : classes);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Class failure = new Class();
                failure.itemType = FAILURE_SECTION;
                showCells(null, failure);
            }
        });
    }

    private void showCourses(List<Class> classes) {
        needCrawl = false;
        List<Class> courses = new ArrayList<>();
        for (Class item : classes) {
            // the import and no-course cells carry the timetable page; a course cell its own page
            if ((CROWL_SECTION.equals(item.itemType) || NO_SECTION.equals(item.itemType)) && !TextUtils.isEmpty(item.detailUrl)) {
                CacheFactory.refresSpCache("schedule_open_url", String.class, item.detailUrl);
            }
            if (CROWL_SECTION.equals(item.itemType)) {
                needCrawl = true;
                showCells(null, item);
                return;
            }
            // the server's no-course cell only brings the timetable page
            if (!NO_SECTION.equals(item.itemType)) {
                courses.add(item);
            }
        }
        Class top = new Class();
        top.itemType = TOP_SECTION;
        top.classNum = courses.size();
        top.weekNum = courses.isEmpty() ? null : courses.get(0).weekNum;
        top.classInfo = courses.isEmpty() ? null : courses.get(0).classInfo;
        // The bouncing tip invites a swipe, which only a strip of several courses needs.
        top.isAnimationVisible = courses.size() > 1;
        if (courses.isEmpty()) {
            Class none = new Class();
            none.itemType = NO_SECTION;
            none.classInfo = "今天没有课程";
            showCells(top, none);
            return;
        }
        for (Class course : courses) {
            course.itemType = courses.size() == 1 ? SINGLE_CLASS_SECTION : CLASS_SECTION;
        }
        courseList.clear();
        courseList.add(top);
        courseList.addAll(courses);
        adapter.notifyDataSetChanged();
    }

    private void showCells(Class top, Class cell) {
        courseList.clear();
        if (top != null) {
            courseList.add(top);
        }
        courseList.add(cell);
        adapter.notifyDataSetChanged();
    }
}
