package com.belnevia.wisedu.plus.ui.appservice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.mvp.model.bean.AppService;
import com.belnevia.wisedu.plus.ui.appservice.AppServiceFragment;
import com.belnevia.wisedu.widget.draggridview.view.DragGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite services in a DragGridView. While editing each carries a delete mark; dragging
 * reorders the list in place and reports the new order of app ids.
 */
public class AppDragAdapter extends AppGridViewAdapter implements DragGridView.DragAdapter {

    public interface DragAdapterListener {
        void onCancelFavourite(AppDragAdapter adapter, AppService appService);

        /**
         * appIds: the app ids in their new order, comma separated.
         */
        void onReorder(String appIds);
    }

    private DragAdapterListener dragAdapterListener;

    public AppDragAdapter(Context context, AppServiceFragment fragment) {
        super(context, fragment);
    }

    public void setDragAdapterListener(DragAdapterListener dragAdapterListener) {
        this.dragAdapterListener = dragAdapterListener;
    }

    /**
     * The list shown, not a copy: changes made through it show after notifyDataSetChanged.
     */
    public List<AppService> getList() {
        return list;
    }

    public void showEditingView(boolean isEditing) {
        showEditingView(isEditing, null);
    }

    @Override
    public void reorder(int from, int to) {
        list.add(to, list.remove(from));
        notifyDataSetChanged();
        if (dragAdapterListener != null) {
            List<String> appIds = new ArrayList<>();
            for (AppService appService : list) {
                appIds.add(appService.getAppId());
            }
            dragAdapterListener.onReorder(TextUtils.join(",", appIds));
        }
    }

    @Override
    public boolean isDeleteViewVisible() {
        return isEditing;
    }

    @Override
    public void onDeleteClick(int position) {
        if (dragAdapterListener != null) {
            dragAdapterListener.onCancelFavourite(this, list.get(position));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppService appService = list.get(position);
        convertView = bindApp(appService, convertView, parent);
        // The tip overlay finds the marked favourite by this id.
        convertView.setId(appService.tipViewId != 0 ? appService.tipViewId : View.NO_ID);
        ImageView edit = (ImageView) convertView.findViewById(R.id.iv_app_edit);
        edit.setImageResource(R.drawable.app_service_delete);
        edit.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
