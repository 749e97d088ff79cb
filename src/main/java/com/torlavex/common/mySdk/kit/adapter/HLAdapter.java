/*
 * Holds ListItems in one list and hands inflation and binding back to them. getItemViewType
 * returns the item's layout resource, onCreateViewHolder inflates it, and onBindViewHolder asks
 * the item to bind itself. The pending flag marks temporary rows (placeholders or a single
 * StateItem), so the first addData after them replaces the list instead of appending. Row taps go
 * to OnItemClickListener, and taps on the holder's default-click views go to OnChildClickListener.
 */
package com.torlavex.common.mySdk.kit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ui.list.item.ListItem;
import app.ui.list.item.LoadMoreItem;
import app.ui.list.item.StateItem;

/**
 * Multi-type list adapter over ListItems: each item's view type is its layout, and the item binds
 * itself. It can show a single state row (loading / empty / error) or placeholder rows; both are
 * replaced by the next data added.
 */
public class HLAdapter extends RecyclerView.Adapter<HLViewHolder> {

    private final List<ListItem> data = new ArrayList<>();
    /**
     * True while the rows are placeholders or a state row, which the next addData replaces.
     */
    private boolean pending;
    private OnItemClickListener onItemClickListener;
    private OnChildClickListener onChildClickListener;

    @NonNull
    @Override
    public HLViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Here viewType is a layout resource id, because getItemViewType returns the item's view
        // type.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final HLViewHolder holder = new HLViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at creation, because holders are
                // reused. NO_POSITION, which occurs while a row is being removed or a layout is
                // pending, drops the tap.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(HLAdapter.this, v, position);
                }
            }
        });
        holder.setDefaultClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onChildClickListener != null && position != RecyclerView.NO_POSITION) {
                    onChildClickListener.onChildClick(HLAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HLViewHolder holder, int position) {
        data.get(position).bindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * A null list only clears the rows. Clearing pending means later addData calls append.
     */
    public void setNewData(List<? extends ListItem> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        pending = false;
        notifyDataSetChanged();
    }

    /**
     * Appends items; placeholder or state rows shown before are dropped first.
     */
    public void addData(List<? extends ListItem> items) {
        // Example: after showLoadingItem the list holds one StateItem, and addData with 10 items
        // then leaves exactly those 10 rows, not 11.
        if (pending) {
            setNewData(items);
            return;
        }
        // On the non-pending path items must be non-null. Only the new range is notified, so
        // existing rows are not rebound.
        int start = data.size();
        data.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * Shows placeholder rows until data is added.
     */
    public void setDataPending(List<? extends ListItem> placeholders) {
        setNewData(placeholders);
        // Set after setNewData, because setNewData resets it to false.
        pending = true;
    }

    public void setSingleItem(ListItem item) {
        data.clear();
        data.add(item);
        pending = false;
        notifyDataSetChanged();
    }

    public List<ListItem> getData() {
        return data;
    }

    public ListItem getItem(int position) {
        return data.get(position);
    }

    @SuppressWarnings("unchecked")
    public <T extends ListItem> T getItemAs(int position) {
        // The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller's
        // assignment.
        return (T) data.get(position);
    }

    public void removeAll() {
        data.clear();
        pending = false;
        notifyDataSetChanged();
    }

    public void showLoadingItem() {
        StateItem item = new StateItem();
        item.showLoading();
        showStateItem(item);
    }

    public void showEmptyItem() {
        StateItem item = new StateItem();
        item.showEmpty();
        showStateItem(item);
    }

    public void showErrorItem() {
        StateItem item = new StateItem();
        item.showError();
        showStateItem(item);
    }

    private void showStateItem(StateItem item) {
        setSingleItem(item);
        // Same order as setDataPending: setSingleItem clears pending, so it is raised afterwards.
        pending = true;
    }

    /**
     * Redraws the load-more row at the end of the list, if there is one.
     */
    public void refreshLoadMoreState() {
        // On an empty list last is -1 and nothing is notified.
        int last = data.size() - 1;
        if (last >= 0 && data.get(last) instanceof LoadMoreItem) {
            notifyItemChanged(last);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.onChildClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(HLAdapter adapter, View view, int position);
    }

    public interface OnChildClickListener {
        void onChildClick(HLAdapter adapter, View view, int position);
    }
}
