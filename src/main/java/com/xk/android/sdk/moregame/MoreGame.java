/*
 * Shows the game categories as swipeable pages under a sliding tab strip. onCreate builds one
 * GameListFragment per category, names the pages from the tabs string array, and then connects
 * pager, adapter and tabs in that order.
 */
package com.xk.android.sdk.moregame;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.xk.android.sdk.R;
import com.xk.android.sdk.SDKActivity;
import com.xk.android.sdk.ui.DepthPageTransformer;
import com.xk.android.sdk.ui.SlidingTabLayout;
import com.xk.android.sdk.ui.ViewPagerParallax;

import java.util.ArrayList;

public class MoreGame extends SDKActivity {
    private ViewPagerParallax viewPager;
    private SlidingTabLayout tabs;
    private GamePagerAdapter pagerAdapter;
    /**
     * Filled in onCreate; the constructor leaves it null.
     */
    private ArrayList<Fragment> fragments;

    public MoreGame() {
        fragments = null;
    }

    @Override
    public void onBackAction() {
        finish();
    }

    @Override
    protected String getReceiverAction() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_game;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleRes(R.string.more_games_app_title);

        viewPager = (ViewPagerParallax) findViewById(R.id.viewpager);
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);

        tabs.setSelectedIndicatorColors(getResources().getColor(R.color.white));
        tabs.setCustomTabView(R.layout.tab_textview, R.id.tab_tv);

        // Page transformers are used from Honeycomb on, so older devices swipe without the depth
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            viewPager.setPageTransformer(true, new DepthPageTransformer());
        }

        fragments = new ArrayList<>();
        // Both pages take the same value for id and type, and the type chooses each page's server
        // list and stored timestamp.
        fragments.add(GameListFragment.newInstance(0, 0));
        fragments.add(GameListFragment.newInstance(1, 1));

        // The tabs array needs one title per fragment, because the adapter counts pages by titles.
        String[] titles = getResources().getStringArray(R.array.tabs);
        pagerAdapter = new GamePagerAdapter(getSupportFragmentManager(), fragments, titles);

        viewPager.set_max_pages(2);
        // A limit of 3 with only two pages keeps both fragments' views alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);

        // The pager already has its adapter here, so the tab strip can build its tabs from the
        // adapter's page titles.
        tabs.setViewPager(viewPager);

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }
}
