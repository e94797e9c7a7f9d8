/*
 * Backs a GridView of services with a list it swaps whole through setListInfo. In normal mode a
 * tap opens the service. After showEditingView(true, favourites), services missing from the
 * favourites show a "+" and a tap passes them to OnStoreAppListener. A search string passed with
 * the list colours its first match in each name. AppDragAdapter reuses bindApp, list and isEditing
 * for the favourites grid.
 */
package com.belnevia.wisedu.plus.ui.appservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.application.ApplicationOpenHelper;
import com.belnevia.wisedu.campus.mvp.model.bean.AppService;
import com.belnevia.wisedu.plus.ui.appservice.AppServiceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of services (one category, the guest list or search results). A tap opens the service;
 * while editing, services not yet among the favourites carry a "+" and a tap adds them. The
 * searched text is coloured in the names.
 */
public class AppGridViewAdapter extends BaseAdapter {

    public interface OnStoreAppListener {
        void onFavourite(AppGridViewAdapter adapter, AppService appService);
    }

    private Context context;
    private AppServiceFragment fragment;
    /**
     * Protected so AppDragAdapter can read and reorder it. setListInfo keeps it non-null.
     */
    protected List<AppService> list = new ArrayList<>();
    private String search;
    /**
     * Stored for callers only; nothing in this adapter reads it.
     */
    private String groupId;
    protected boolean isEditing;
    /**
     * Membership is checked with contains, so it relies on AppService.equals.
     */
    private List<AppService> favAppServices = new ArrayList<>();
    private OnStoreAppListener onStoreAppListener;

    public AppGridViewAdapter(Context context, AppServiceFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public void setListInfo(List<AppService> list) {
        setListInfo(list, null);
    }

    public void setListInfo(List<AppService> list, String search) {
        // A null list becomes an empty one, so getCount and getItem never meet null.
        this.list = list == null ? new ArrayList<AppService>() : list;
        // The one-argument setListInfo passes null here, which turns highlighting off.
        this.search = search;
        notifyDataSetChanged();
    }

    public void setOnStoreAppListener(OnStoreAppListener onStoreAppListener) {
        this.onStoreAppListener = onStoreAppListener;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void showEditingView(boolean isEditing, List<AppService> favAppServices) {
        this.isEditing = isEditing;
        // A null favourites list counts as empty, so while editing every service shows the "+".
        this.favAppServices = favAppServices == null ? new ArrayList<AppService>() : favAppServices;
        notifyDataSetChanged();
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
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AppService appService = list.get(position);
        convertView = bindApp(appService, convertView, parent);
        ImageView edit = (ImageView) convertView.findViewById(R.id.iv_app_edit);
        // Worked out at bind time and captured by the listener. A change to the favourites shows
        // only after the next notifyDataSetChanged.
        final boolean canAdd = isEditing && !favAppServices.contains(appService);
        edit.setImageResource(R.drawable.app_service_add);
        edit.setVisibility(canAdd ? View.VISIBLE : View.GONE);
        // Set on every getView because convertView may be a recycled row still holding another
        // service's listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While editing, a tap never opens the service. It only adds it, and only if the
                // "+" was showing.
                if (isEditing) {
                    if (canAdd && onStoreAppListener != null) {
                        onStoreAppListener.onFavourite(AppGridViewAdapter.this, appService);
                    }
                } else {
                    ApplicationOpenHelper.verifyThenOpenApp(appService, fragment.getActivity());
                }
            }
        });
        return convertView;
    }

    /**
     * The row (made when convertView is null) with the service's icon, name and recommend mark.
     */
    protected View bindApp(AppService appService, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row to reuse. The views are then looked up by id
        // on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_service, parent, false);
        }
        convertView.findViewById(R.id.tv_app_recommend).setVisibility(appService.isRecommendAppFlag ? View.VISIBLE : View.GONE);
        Glide.with(context).load(appService.iconUrl).into((ImageView) convertView.findViewById(R.id.iv_app_icon));
        ((TextView) convertView.findViewById(R.id.tv_app_name)).setText(highlight(appService.getName()));
        return convertView;
    }

    private CharSequence highlight(String name) {
        // contains is case-sensitive, so "Book" does not match "book". An empty search or a name
        // without the text is returned unstyled.
        if (name == null || TextUtils.isEmpty(search) || !name.contains(search)) {
            return name;
        }
        SpannableString text = new SpannableString(name);
        // Only the first occurrence is coloured. For name "Library booking" and search "book",
        // start is 8 and the span covers 8 to 12.
        int start = name.indexOf(search);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6A00")), start, start + search.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
