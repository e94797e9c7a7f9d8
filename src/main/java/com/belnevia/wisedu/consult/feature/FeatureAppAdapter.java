/*
 * Binds a list of HomeApp entries to grid cells. onCreateViewHolder inflates a cell and caches its
 * icon and name views. bindItem fills them from each entry's AppDto and loads the icon with Glide.
 * The adapter keeps a reference to the list it is given rather than a copy, so changes to that
 * list show only after the RecyclerView is notified.
 */
package com.belnevia.wisedu.consult.feature;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.model.AppDto;
import com.belnevia.wisedu.plus.model.HomeApp;
import com.belnevia.wisedu.plus.ui.adapter.ItemClickAdapter;

import java.util.List;

/**
 * The home app grid: each cell shows the app's icon and name.
 */
public class FeatureAppAdapter extends ItemClickAdapter<FeatureAppAdapter.AppHolder> {
    private List<HomeApp> list;

    public FeatureAppAdapter(List<HomeApp> list) {
        this.list = list;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature_app, parent, false);
        return new AppHolder(view);
    }

    @Override
    protected void bindItem(AppHolder holder, int position) {
        AppDto appDto = list.get(position).getAppDto();
        // An entry without an AppDto clears both views. Otherwise a recycled cell would keep the
        // previous app's name and icon.
        if (appDto == null) {
            holder.name.setText("");
            holder.icon.setImageDrawable(null);
            return;
        }
        holder.name.setText(appDto.getName());
        // Glide is bound to the ImageView itself, so the load follows that view. A recycled cell
        // receives the new app's icon, not the earlier one.
        Glide.with(holder.icon).load(appDto.getIconUrl()).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up both views once per cell, so binding does not repeat findViewById for every
     * position.
     */
    static class AppHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        AppHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_feature_app_icon);
            name = (TextView) itemView.findViewById(R.id.tv_feature_app_name);
        }
    }
}
