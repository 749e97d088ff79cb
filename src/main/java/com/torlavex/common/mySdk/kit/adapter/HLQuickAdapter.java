/*
 * Keeps a list of T, possibly the caller's own list, and an optional footer that takes the one
 * position after the rows. Positions below data.size() are rows inflated from onLoadLayout and
 * bound by convert, and the next position is the footer. Click, long-click and child-click
 * listeners are wired once per row holder and find the position when the event fires. The mutators
 * notify RecyclerView of the exact range changed, so the data list should change only through
 * them.
 */
package com.torlavex.common.mySdk.kit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-layout list adapter: subclasses give the row layout and bind one item into it. Rows
 * report taps to OnItemClickListener, long presses to OnItemLongClickListener, and taps on views
 * bound with HLViewHolder.bindDefaultClick / addOnClickListener to OnChildClickListener. An
 * optional footer view follows the rows.
 */
public abstract class HLQuickAdapter<T> extends RecyclerView.Adapter<HLViewHolder> {

    /**
     * The view types separate the rows from the single footer; all rows share one layout.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private List<T> data = new ArrayList<>();
    private View footerView;
    private OnItemClickListener onItemClickListener;
    private OnChildClickListener onChildClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    /**
     * The row layout.
     */
    public abstract int onLoadLayout();

    public abstract void convert(HLViewHolder holder, T item, int position);

    @NonNull
    @Override
    public HLViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The same footer view is reused for every footer holder, so it is first detached from
            // any earlier parent, since a view cannot have two parents.
            if (footerView.getParent() != null) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            return new HLViewHolder(footerView);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(onLoadLayout(), parent, false);
        final HLViewHolder holder = new HLViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(HLQuickAdapter.this, v, position);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // Returns true only when a listener exists and consumes the press; otherwise the
                // long click is not consumed.
                return onItemLongClickListener != null && position != RecyclerView.NO_POSITION
                        && onItemLongClickListener.onItemLongClick(HLQuickAdapter.this, v, position);
            }
        });
        holder.setDefaultClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onChildClickListener != null && position != RecyclerView.NO_POSITION) {
                    onChildClickListener.onChildClick(HLQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HLViewHolder holder, int position) {
        // The footer sits at data.size() and gets no convert call.
        if (position < data.size()) {
            convert(holder, data.get(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        return data.size() + (footerView != null ? 1 : 0);
    }

    /**
     * Shows this list (kept, not copied); null shows nothing.
     */
    public void setNewData(List<T> data) {
        // The caller's list becomes the adapter's list, so later direct edits to it appear only
        // after a notify.
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addData(List<T> newData) {
        int start = data.size();
        // newData must be non-null. Inserting at the old size pushes the footer down by
        // newData.size() positions.
        data.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    public void addData(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    public void addData(int position, T item) {
        data.add(position, item);
        notifyItemInserted(position);
        // Rows after the insert are rebound because convert receives the position, which shifted
        // by one for each of them. Example: inserting at 2 into 5 rows rebinds positions 2 to 5.
        notifyItemRangeChanged(position, data.size() - position);
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void removeAt(int position) {
        data.remove(position);
        notifyItemRemoved(position);
        // Rebinds for the same reason as insertion. Example: removing index 1 of 4 leaves 3 rows
        // and rebinds positions 1 and 2.
        notifyItemRangeChanged(position, data.size() - position);
    }

    public void removeAll() {
        data.clear();
        notifyDataSetChanged();
    }

    public void removeAll(List<T> items) {
        // Removes every row that equals any element of items, then redraws everything because the
        // removed positions may not be contiguous.
        data.removeAll(items);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        // There is at most one footer: a second call replaces it, and null removes it.
        this.footerView = footer;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.onChildClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(HLQuickAdapter adapter, View view, int position);
    }

    public interface OnChildClickListener {
        void onChildClick(HLQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(HLQuickAdapter adapter, View view, int position);
    }
}
