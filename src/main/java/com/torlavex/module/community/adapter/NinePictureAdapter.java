/*
 * RecyclerView adapter for a grid of picked pictures with a trailing "add" tile. The add tile
 * shows while the count is below maxCount and disappears at the cap. Tile size comes from the
 * RecyclerView width passed in. Delete buttons remove a picture and refresh the whole list, and
 * the caller's listener handles taps on every tile's image.
 */
package com.torlavex.module.community.adapter;

import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseApp;
import com.torlavex.module.community.R;

import java.util.ArrayList;
import java.util.List;

public class NinePictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int itemWidth;
    /**
     * The live list that getPictures() returns. Callers see later edits made through setNewData,
     * addData and removePicture.
     */
    private List<Uri> pictures = new ArrayList<>();
    private View.OnClickListener addClickListener;
    private int maxCount;

    public NinePictureAdapter(View.OnClickListener clickListener, int rvWidth) {
        addClickListener = clickListener;
        // dp 转 px，1 代表 dp。
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, BaseApp.getAppContext().getResources().getDisplayMetrics());
        // One third of the RecyclerView width minus 6 dp. For example, 1080 px at density 3 gives
        // 360 − 18 = 342 px per square tile.
        itemWidth = rvWidth / 3 - padding;
        maxCount = 4;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PictureViewHolder viewHolder = new PictureViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.me_item_nice_pirture, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        PictureViewHolder viewHolder = (PictureViewHolder) holder;
        int count = pictures.size();
        // Every tile gets the caller's listener, and the delete handler uses the position captured
        // at bind time. This stays correct because every change calls notifyDataSetChanged, which
        // rebinds all rows.
        viewHolder.image.setOnClickListener(addClickListener);
        viewHolder.deleteButton.setVisibility(View.VISIBLE);
        viewHolder.deleteButton.setOnClickListener((v) -> onDeleteClick(position, v));
        // 初始状态 无图片
        if (count == 0) {
            viewHolder.image.setImageResource(R.drawable.me_ic_add_picture);
            viewHolder.deleteButton.setVisibility(View.GONE);
        }
        // 图片未到最大状态
        else if (count != maxCount) {
            // Below the cap there is one extra row, and the last position is the add tile. For
            // example, with 2 pictures and a cap of 4, rows 0–1 show pictures and row 2 shows the
            // add tile with no delete button.
            if (getItemCount() - 1 == position) {
                viewHolder.image.setImageResource(R.drawable.me_ic_add_picture);
                viewHolder.deleteButton.setVisibility(View.GONE);
            } else {
                Uri uri = pictures.get(position);
                viewHolder.image.setImageURI(uri);
            }
        }
        // 图片达到最大状态
        else {
            Uri uri = pictures.get(position);
            viewHolder.image.setImageURI(uri);
        }
    }

    private void onDeleteClick(int position, View view) {
        removePicture(position);
    }

    public List<Uri> getPictures() {
        return pictures;
    }

    /**
     * True while pictures.size() is below maxCount; the activity's click listener uses this to
     * stop adding at the cap.
     */
    public boolean canAddMore() {
        return pictures.size() < maxCount;
    }

    @Override
    public int getItemCount() {
        int itemCount = pictures.size();
        // 如果图片数量已达标 不加图片添加控件
        if (itemCount == maxCount) {
            return itemCount;
        } else {
            return itemCount + 1;
        }
    }

    public void setNewData(List<Uri> datas) {
        pictures.clear();
        pictures.addAll(datas);
        notifyDataSetChanged();
    }

    public void addData(List<Uri> datas) {
        pictures.addAll(datas);
        notifyDataSetChanged();
    }

    public void removePicture(int index) {
        pictures.remove(index);
        notifyDataSetChanged();
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ImageView deleteButton;

        public PictureViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_img_cover);
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            // The tile is forced square at the width computed in the constructor, so tiles created
            // after setMaxCount still use the original width.
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            image.setLayoutParams(layoutParams);
            deleteButton = itemView.findViewById(R.id.item_img_delete);
        }
    }
}
