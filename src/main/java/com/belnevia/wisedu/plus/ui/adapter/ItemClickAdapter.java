/*
 * Wires each bound row so a tap reports the row's current position to one optional listener, then
 * hands the actual binding to the subclass's bindItem. onBindViewHolder is final in spirit:
 * subclasses bind in bindItem, and overriding onBindViewHolder without calling super would lose
 * the click wiring.
 */
package com.belnevia.wisedu.plus.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerView adapter that reports taps on its rows, by position, to one listener.
 * Subclasses bind their rows in bindItem.
 */
public abstract class ItemClickAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * May be null, in which case taps are ignored.
     */
    protected OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // A new listener is set on every bind, replacing the one from the row's previous item, so
        // a recycled row never reports its old item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured from the bind. Rows can move
                // after binding, and NO_POSITION marks a row being removed or not yet laid out.
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, adapterPosition);
                }
            }
        });
        bindItem(holder, position);
    }

    protected abstract void bindItem(VH holder, int position);
}
