package com.belnevia.wisedu.plus.ui.teacher.work.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.belnevia.wisedu.plus.model.TasksPagerDatas;

import java.util.List;

/**
 * Handled task rows: like the to-do rows, marked unread and with the flow's state.
 */
public class TeacherWorkDoneAdapter extends TeacherWorkUndoAdapter {

    public TeacherWorkDoneAdapter(Context context, List<TasksPagerDatas.TaskBean> datas) {
        super(context, datas);
    }

    @Override
    protected String getStateText(TasksPagerDatas.TaskBean task) {
        String state = TextUtils.equals("COMPLETE", task.getState()) ? "已办结" : "未办结";
        return task.getRead() == 0 ? "未读 | " + state : state;
    }
}
