package com.belnevia.wisedu.plus.ui.appservice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
public class AppDragAdapter extends BaseAdapter implements DragGridView.DragAdapter {

    public interface DragAdapterListener {
        void onCancelFavourite(AppDragAdapter adapter, AppService appService);

        /**
         * appIds: the app ids in their new order, comma separated.
         */
        void onReorder(String appIds);
    }

    private Context context;
    private List<AppService> list = new ArrayList<>();
    private boolean isEditing;
    private DragAdapterListener dragAdapterListener;

    public AppDragAdapter(Context context, AppServiceFragment fragment) {
        this.context = context;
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

    public void setListInfo(List<AppService> list) {
        this.list = list == null ? new ArrayList<AppService>() : list;
        notifyDataSetChanged();
    }

    public void showEditingView(boolean isEditing) {
        this.isEditing = isEditing;
        notifyDataSetChanged();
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
        if (dragAdapterListener != null && position >= 0 && position < list.size()) {
            dragAdapterListener.onCancelFavourite(this, list.get(position));
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AppService getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_service, parent, false);
        }
        AppService appService = list.get(position);
        // The tip overlay finds the marked favourite by this id.
        convertView.setId(appService.tipViewId != 0 ? appService.tipViewId : View.NO_ID);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
        TextView name = (TextView) convertView.findViewById(R.id.tv_app_name);
        ImageView edit = (ImageView) convertView.findViewById(R.id.iv_app_edit);
        convertView.findViewById(R.id.tv_app_recommend).setVisibility(appService.isRecommendAppFlag ? View.VISIBLE : View.GONE);
        Glide.with(context).load(appService.iconUrl).into(icon);
        name.setText(appService.getName());
        edit.setImageResource(R.drawable.app_service_delete);
        edit.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
