/*
 * Feeds a fragment pager with four invitation share designs that repeat as the user swipes. Each
 * page is built from one background and slogan pair. The pager's primary item is tracked so that
 * dispatchPageSelected can forward a share to the fragment currently shown.
 */
package com.torlavex.module.me.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torlavex.module.me.R;
import com.torlavex.module.me.data.entity.ShareCodeBean;
import com.torlavex.module.me.fragment.ShareCodeContentFragment;

import app.share.api.ShareTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友分享页面 适配器
 * */
public class InvitationCodePagerAdapter extends FragmentPagerAdapter implements ShareTarget {
    /**
     * This is set in setPrimaryItem and stays null until the pager first picks a primary page, so
     * dispatchPageSelected must not run before then.
     */
    private ShareCodeContentFragment currentFragment;
    private List<ShareCodeBean> shareCodes;

    public InvitationCodePagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
        shareCodes = new ArrayList<>();
        shareCodes.add(new ShareCodeBean(R.drawable.welcome_bg_invitation_code_content1,
                R.drawable.welcome_ic_invitation_code_slogan1));
        shareCodes.add(new ShareCodeBean(R.drawable.welcome_bg_invitation_code_content2,
                R.drawable.welcome_ic_invitation_code_slogan2));
        shareCodes.add(new ShareCodeBean(R.drawable.welcome_bg_invitation_code_content3,
                R.drawable.welcome_ic_invitation_code_slogan3));
        shareCodes.add(new ShareCodeBean(R.drawable.welcome_bg_invitation_code_content4,
                R.drawable.welcome_ic_invitation_code_slogan4));
    }

    /**
     * Reports the number of distinct designs, 4, rather than the page count.
     */
    @Override
    public int getType(){
        return shareCodes.size();
    }


    public void dispatchPageSelected(int position){
        currentFragment.shareContent(position);
    }

    @Override
    public int getCount() {
        // A practically unbounded count lets swiping continue indefinitely. An empty list yields
        // no pages, so getItem never takes a modulo by zero. For example, position 5 maps to
        // design 1 (5 % 4).
        return shareCodes.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        int index = position % shareCodes.size();
        return ShareCodeContentFragment.newInstance(shareCodes.get(index));
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (ShareCodeContentFragment) object;
    }
}
