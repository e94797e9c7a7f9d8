/*
 * Binds to-do tasks to the shared task row layout through one delegate that matches every item.
 * convert fills the title through highlight and the state label through getStateText; both are
 * protected hooks, and TeacherWorkDoneAdapter overrides getStateText. The keyword is adapter state
 * that setKeyWord changes and highlight reads at bind time.
 */
package com.belnevia.wisedu.plus.ui.teacher.work.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.model.TasksPagerDatas;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

import java.util.List;

import unnamed.SpanUtils;

/**
 * To-do task rows: title (the search keyword highlighted), source, time, and unread / urgent marks.
 */
public class TeacherWorkUndoAdapter extends MultiItemTypeAdapter<TasksPagerDatas.TaskBean> {

    /**
     * Protected so subclasses can read it; an empty or null keyword turns highlighting off.
     */
    protected String keyWord = "";

    public TeacherWorkUndoAdapter(Context context, List<TasksPagerDatas.TaskBean> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<TasksPagerDatas.TaskBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_work_task;
            }

            @Override
            public boolean isForViewType(TasksPagerDatas.TaskBean item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, TasksPagerDatas.TaskBean task, int position) {
                holder.setText(R.id.tv_task_title, highlight(task.getTitle()));
                holder.setText(R.id.tv_task_origin, task.getOriginName());
                holder.setText(R.id.tv_task_time, task.getCreateTime());
                holder.setText(R.id.tv_task_state, getStateText(task));
            }

            @Override
            public boolean isDefault() {
                return true;
            }
        });
    }

    /**
     * Joins the unread and urgent marks with " | ". For example, unread and urgent gives "未读 |
     * 紧急", read and urgent gives "紧急", and read but not urgent gives "".
     */
    protected String getStateText(TasksPagerDatas.TaskBean task) {
        // Only a read value of 0 counts as unread; any other value counts as read.
        String state = task.getRead() == 0 ? "未读" : "";
        if (task.isUrgent()) {
            state = TextUtils.isEmpty(state) ? "紧急" : state + " | 紧急";
        }
        return state;
    }

    /**
     * Returns the title unchanged when there is no keyword or the title is null, so SpanUtils is
     * only called with a non-null title.
     */
    protected CharSequence highlight(String title) {
        if (TextUtils.isEmpty(keyWord) || title == null) {
            return title;
        }
        return SpanUtils.colorSeparator(Color.parseColor("#2D8CF0"), title, keyWord);
    }

    /**
     * The search keyword to highlight in titles.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
