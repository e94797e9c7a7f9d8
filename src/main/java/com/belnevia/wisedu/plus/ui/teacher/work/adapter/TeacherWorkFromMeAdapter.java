/*
 * Binds started-by-me flows to the shared task row layout with a single delegate that matches
 * every item. Each row shows the title with the search keyword coloured, then the source, the
 * creation time, and a completed or not-completed label. The keyword is adapter state that
 * setKeyWord changes and convert reads at bind time.
 */
package com.belnevia.wisedu.plus.ui.teacher.work.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.model.FlowInstancesPagerDatas;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

import java.util.List;

import unnamed.SpanUtils;

/**
 * Rows of the flows the teacher started: title (the search keyword highlighted), source, time and
 * state.
 */
public class TeacherWorkFromMeAdapter extends MultiItemTypeAdapter<FlowInstancesPagerDatas.FlowInstanceBean> {

    /**
     * An empty or null keyword turns highlighting off.
     */
    private String keyWord = "";

    public TeacherWorkFromMeAdapter(Context context, List<FlowInstancesPagerDatas.FlowInstanceBean> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<FlowInstancesPagerDatas.FlowInstanceBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_work_task;
            }

            @Override
            public boolean isForViewType(FlowInstancesPagerDatas.FlowInstanceBean item, int position) {
                // The only delegate, so every item uses this row layout.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, FlowInstancesPagerDatas.FlowInstanceBean flow, int position) {
                String title = flow.getTitle();
                // A null title is passed through unchanged rather than given to SpanUtils, and so
                // is any title when there is no keyword.
                holder.setText(R.id.tv_task_title, TextUtils.isEmpty(keyWord) || title == null ? title
                        : SpanUtils.colorSeparator(Color.parseColor("#2D8CF0"), title, keyWord));
                holder.setText(R.id.tv_task_origin, flow.getOriginName());
                holder.setText(R.id.tv_task_time, flow.getCreateTime());
                // Only the state "COMPLETE" shows 已办结; any other value, null included, shows 未办结.
                holder.setText(R.id.tv_task_state, TextUtils.equals("COMPLETE", flow.getState()) ? "已办结" : "未办结");
            }

            @Override
            public boolean isDefault() {
                return true;
            }
        });
    }

    /**
     * The search keyword to highlight in titles.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
