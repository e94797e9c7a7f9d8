/*
 * Builds the teacher's work screen: three tab labels, a filter button and a container that shows
 * one task list at a time. A tab tap or the first view creation calls showTab, which creates that
 * tab's holder on first use, keeps it, and swaps its root view into the container. currentTab is
 * shared state: the filter button and the filter methods read it to reach the visible tab's
 * holder. The filter button's selected flag picks between opening and closing the popup, and only
 * setChecked and setUnChecked change it.
 */
package com.belnevia.wisedu.plus.ui.teacher.work;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnevia.wisedu.R;

import unnamed.DoneTaskHolder;
import unnamed.FromMeTaskHolder;
import unnamed.UndoHolder;

/**
 * The teacher's work tab: to-do, done and started-by-me lists, each with its filter popup opened
 * from the filter button, which shows checked while a popup is open.
 */
public class TeacherWorkFragment extends Fragment {

    /**
     * Indexed like the tab positions: 0 to-do, 1 done, 2 started by me.
     */
    private TextView[] tabViews;
    private TextView filterView;
    private FrameLayout container;
    private UndoHolder undoHolder;
    private DoneTaskHolder doneTaskHolder;
    private FromMeTaskHolder fromMeTaskHolder;
    /**
     * Starts at -1 so the first showTab(0) from onViewCreated is not skipped as a repeat.
     */
    private int currentTab = -1;

    public static TeacherWorkFragment newInstance() {
        return new TeacherWorkFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_work, parent, false);
        container = (FrameLayout) view.findViewById(R.id.fl_work_container);
        filterView = (TextView) view.findViewById(R.id.tv_work_filter);
        // The array order defines the tab positions passed to showTab.
        tabViews = new TextView[]{(TextView) view.findViewById(R.id.tv_work_todo),
                (TextView) view.findViewById(R.id.tv_work_done),
                (TextView) view.findViewById(R.id.tv_work_from_me)};
        for (int i = 0; i < tabViews.length; i++) {
            // Copied to a final local so each anonymous listener keeps its own index.
            final int position = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(position);
                }
            });
        }
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state stands for an open popup; if it is never set, every tap tries
                // to open the popup again.
                if (filterView.isSelected()) {
                    hideFilter();
                } else {
                    showFilter();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set up the container and tab views, so the to-do list is
        // always the first tab shown.
        showTab(0);
    }

    private void showTab(int position) {
        // A tap on the tab already shown does nothing, so its list is not removed and added back.
        if (position == currentTab) {
            return;
        }
        currentTab = position;
        for (int i = 0; i < tabViews.length; i++) {
            // Exactly one tab label is selected, the one at position.
            tabViews[i].setSelected(i == position);
        }
        // Detaches the previous holder's root so that only one list is shown and that root can be
        // added again later, since a view can have only one parent.
        container.removeAllViews();
        if (position == 0) {
            // Holders are created lazily and kept, so switching back to a tab reuses its view and
            // state instead of reloading.
            if (undoHolder == null) {
                undoHolder = new UndoHolder(getActivity(), this);
            }
            container.addView(undoHolder.getRootView());
        } else if (position == 1) {
            if (doneTaskHolder == null) {
                doneTaskHolder = new DoneTaskHolder(getActivity(), this);
            }
            container.addView(doneTaskHolder.getRootView());
        } else {
            if (fromMeTaskHolder == null) {
                fromMeTaskHolder = new FromMeTaskHolder(getActivity(), this);
            }
            container.addView(fromMeTaskHolder.getRootView());
        }
    }

    /**
     * The holder for currentTab always exists here, because showTab creates it before it sets
     * currentTab and the filter button only works once the view exists.
     */
    private void showFilter() {
        if (currentTab == 0) {
            undoHolder.showFilterPopup();
        } else if (currentTab == 1) {
            doneTaskHolder.restoreFilterSelection();
        } else {
            fromMeTaskHolder.showFilterPopup();
        }
    }

    private void hideFilter() {
        if (currentTab == 0) {
            undoHolder.hideFilterPopup();
        } else if (currentTab == 1) {
            doneTaskHolder.dismissFilter();
        } else {
            fromMeTaskHolder.dismissFilterPopup();
        }
    }

    /**
     * A filter popup is open.
     */
    public void setChecked() {
        filterView.setSelected(true);
    }

    /**
     * Clears the open state, so the next tap on the filter button opens the popup again.
     */
    public void setUnChecked() {
        filterView.setSelected(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only holders that were ever shown exist, so each is null-checked before it is released.
        if (undoHolder != null) {
            undoHolder.onDestroy();
        }
        if (doneTaskHolder != null) {
            doneTaskHolder.onDestroy();
        }
        if (fromMeTaskHolder != null) {
            fromMeTaskHolder.onDestroy();
        }
    }
}
