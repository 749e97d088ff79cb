/*
 * Binds an advert banner list item: the poster url loads into the banner image with a placeholder,
 * the row layout id serves as the view type, and the item spans 2 columns of a grid.
 */
package com.torlavex.module.college.template;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.college.R;

import app.ui.list.item.ListItem;

public class AdvertTemplate implements ListItem {
    private              String poster;
    private String advertId;

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        HttpImageView imgPoster = holder.getView(R.id.item_img_advert_banner);
        imgPoster.loadWithPlaceholder(this.poster, R.drawable.college_ic_advert_place_holder);
    }

    @Override
    public int getViewType() {
        return R.layout.college_item_advert_banner;
    }

    @Override
    public int getSpanSize() {
        return 2;
    }
}
