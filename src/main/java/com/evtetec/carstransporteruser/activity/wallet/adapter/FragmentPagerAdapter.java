/*
 * Serves pager pages from a caller-supplied fragment list in list order. The list is kept by
 * reference, so its size and order at call time decide the page count and which fragment each
 * position gets.
 */
package com.evtetec.carstransporteruser.activity.wallet.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 页卡适配：按顺序显示给定的 Fragment
 */
public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
