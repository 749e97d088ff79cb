/*
 * Drives a welcome pager of four slides, each a Slide that pairs a background drawable with a
 * slogan drawable. The constructor builds the slide list and hands it to the base adapter through
 * setItems, and getCount reads the same list. bindView fills the item layout from each Slide. It
 * gives the go-main image on every page the caller's click listener, but shows that image only on
 * the last page.
 */
package com.torlavex.saasplatform.adapter;

import android.view.View;
import android.widget.ImageView;

import com.torlavex.common.mySdk.kit.vp.HLPagerAdapter;
import com.torlavex.saasplatform.R;

import java.util.ArrayList;
import java.util.List;

public class WelcomePagerAdapter extends HLPagerAdapter<WelcomePagerAdapter.Slide> {
    private List<Slide> slides = new ArrayList<>();
    private View.OnClickListener clickListener;

    public WelcomePagerAdapter(View.OnClickListener clickListener) {
        slides.add(new Slide(R.drawable.app_welcome_bg_yindao_1, R.drawable.welcome_ic_invitation_code_slogan1));
        slides.add(new Slide(R.drawable.app_welcome_bg_yindao_2, R.drawable.welcome_ic_invitation_code_slogan2));
        slides.add(new Slide(R.drawable.app_welcome_bg_yindao_3, R.drawable.welcome_ic_invitation_code_slogan3));
        slides.add(new Slide(R.drawable.app_welcome_bg_yindao_4, R.drawable.welcome_ic_invitation_code_slogan4));
        // getCount reads the local slides list, so the count stays four as long as that list is
        // not changed.
        setItems(slides);
        this.clickListener=clickListener;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, Slide item) {
        ImageView imgContent = (ImageView) viewHolder.findView(R.id.item_img_content);
        ImageView imgSlogan = (ImageView) viewHolder.findView(R.id.item_img_slogan);
        ImageView imgGoMain = (ImageView) viewHolder.findView(R.id.item_img_go_main);
        imgContent.setImageResource(item.getBackgroundRes());
        imgSlogan.setImageResource(item.getSloganRes());
        imgGoMain.setOnClickListener(clickListener);
        // With four slides, only position 3 equals size minus 1, so the image is visible on the
        // final page and GONE on positions 0 to 2.
        imgGoMain.setVisibility(position == slides.size() - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.app_item_welcome_pager;
    }

    /**
     * A non-static inner class, so each Slide holds a reference to its enclosing adapter. Its two
     * resource ids are fixed when it is constructed.
     */
    public class Slide {
        private int backgroundRes;
        private int sloganRes;

        public Slide(int backgroundRes, int sloganRes) {
            this.backgroundRes = backgroundRes;
            this.sloganRes = sloganRes;
        }

        public int getBackgroundRes() {
            return backgroundRes;
        }

        public int getSloganRes() {
            return sloganRes;
        }
    }
}
