/*
 * Shows function tabs with an icon, a title and an action icon, and reorders its data when a drag
 * helper reports a move. deleteMode, fixed at construction, picks a delete or an add icon.
 * editMode, toggled by setEditMode, decides whether that icon is visible at all.
 */
package com.torlavex.module.college.adapter;

import android.view.View;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.library.room.entity.FuncTabBean;
import com.torlavex.module.college.R;
import com.torlavex.module.college.view.ItemDragHelperCallback;

import java.util.Collections;

public class FuncManagerAdapter extends HLQuickAdapter<FuncTabBean> implements ItemDragHelperCallback.OnItemMoveListener {

    private boolean deleteMode;
    private boolean editMode;

    @Override
    public int onLoadLayout() {
        return R.layout.college_item_func_tab;
    }

    public FuncManagerAdapter(boolean deleteMode) {
        this.deleteMode = deleteMode;
        editMode = false;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Collections.swap exchanges only the two entries, so the data matches notifyItemMoved
        // when the positions are adjacent. Returning true accepts the move.
        Collections.swap(getData(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void convert(HLViewHolder holder, FuncTabBean item, int position) {
        ((HttpImageView) holder.getView(R.id.item_img_func_tab)).loadPlain(item.getIcon());
        // The later visibility call wins, so the action icon is shown only in edit mode.
        holder.setVisibility2(R.id.item_img_action, View.VISIBLE)
                .setImageResource2(R.id.item_img_action, deleteMode ? R.drawable.ic_delete : R.drawable.ic_add)
                .setVisibility2(R.id.item_img_action, editMode ? View.VISIBLE : View.GONE)
                .setTextString(R.id.item_tv_func_tab, item.getTitle());

        holder.bindDefaultClick(R.id.item_img_action);
    }

    public boolean getDeleteMode() {
        return deleteMode;
    }

    public void setEditMode(boolean editMode) {
        // Rebinds every row so all action icons appear or disappear together.
        this.editMode = editMode;
        notifyDataSetChanged();
    }
}
