/*
 * Gives the pager a fixed list of fragments with matching tab titles. The page count comes from
 * the titles array, so each title position needs a fragment at the same index in the list.
 */
package com.xk.android.sdk.moregame;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 实现游戏类别的flinger功能
 */
public class GamePagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitle(position);
    }

    public GamePagerAdapter(FragmentManager fm, List<Fragment> fragments,
                              String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null titles array means zero pages; getItem expects the fragment list to be at least
        // as long as this count.
        return titles == null ? 0 : titles.length;
    }

    public String getTitle(int position) {
        return titles[position];
    }

}
