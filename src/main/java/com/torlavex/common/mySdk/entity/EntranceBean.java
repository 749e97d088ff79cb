/*
 * Holds one entrance entry (an id, a title and an icon drawable) and two HLQuickAdapter subclasses
 * that show such entries either as list rows or as grid cells. Each adapter returns its layout
 * resource from onLoadLayout and fills the title text and icon image in convert. The two adapters
 * differ only in the layout they load.
 */
package com.torlavex.common.mySdk.entity;

import androidx.annotation.DrawableRes;

import com.torlavex.common.mySdk.R;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;

public class EntranceBean {
    /**
     * imgRes must be a drawable resource id, as the constructor annotation marks it. Both adapters
     * pass it straight to the icon view.
     */
    private int id, imgRes;
    private String title;

    public EntranceBean(int id, String title, @DrawableRes int imgRes){
        this.id = id;
        this.title = title;
        this.imgRes = imgRes;
    }

    public int getId() {
        return id;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getTitle() {
        return title;
    }

    public static class EntranceListAdapter extends HLQuickAdapter<EntranceBean> {

        @Override
        public int onLoadLayout() {
            return R.layout.library_item_list_entrance;
        }

        @Override
        public void convert(HLViewHolder holder, EntranceBean bean, int pos) {
            // The calls can chain because setTextString returns the holder. The nested adapter can
            // read the private imgRes field directly because it is declared inside the same class.
            holder
                    .setTextString(R.id.item_tv_title, bean.getTitle())
                    .setImageResource2(R.id.item_img_icon, bean.imgRes);
        }
    }

    public static class EntranceGridAdapter extends HLQuickAdapter<EntranceBean> {

        @Override
        public int onLoadLayout() {
            return R.layout.library_item_grid_entrance;
        }

        @Override
        public void convert(HLViewHolder holder, EntranceBean entranceBean, int position) {
            holder
                    .setTextString(R.id.item_tv_title, entranceBean.getTitle())
                    .setImageResource2(R.id.item_img_icon, entranceBean.imgRes);
        }
    }
}
