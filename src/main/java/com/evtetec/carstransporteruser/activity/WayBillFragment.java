/*
 * Waybill screen fragment that shows a tab strip over a pager of four order-list fragments.
 * onCreateView installs the title bar layout and calls initView. initView attaches the adapter,
 * loads the tab titles from the column_names string array, and only then binds the tab strip to
 * the pager, so the strip sees the filled titles. The adapter takes both page count and titles
 * from columnObjs, while getItem chooses page content by position.
 */
package com.evtetec.carstransporteruser.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.fragment.AllFragment;
import com.evtetec.carstransporteruser.activity.fragment.FinishFragment;
import com.evtetec.carstransporteruser.activity.fragment.ForwardingFragment;
import com.evtetec.carstransporteruser.activity.fragment.ReadyToFragment;
import com.evtetec.carstransporteruser.application.BackHandledFragment;
import com.evtetec.carstransporteruser.view.CustomViewpager;
import com.evtetec.carstransporteruser.view.PagerSlidingTabStrip;
import com.evtetec.carstransporteruser.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 运单界面
 */
public class WayBillFragment extends BackHandledFragment {
    private View mContentView;
    private CustomViewpager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Tab titles in array order. The adapter's count and titles both come from this list, so it
     * must be filled before the strip is bound.
     */
    private List<String> columnObjs = new ArrayList<>();
    private FragmentPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_waybill must provide the pager and tabs ids that initView looks up.
        mContentView = installTitleBar(R.layout.fragment_waybill);
        initView(mContentView);
        return mContentView;
    }

    /**
     * 初始化界面
     */
    private void initView(View mContentView) {
        viewPager = (CustomViewpager) mContentView.findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) mContentView.findViewById(R.id.tabs);

        // getChildFragmentManager is used because the pages are fragments nested inside this
        // fragment.
        adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        // The adapter is attached while columnObjs may still be empty. getTableData then fills it
        // and calls notifyDataSetChanged.
        getTableData();

        // Bound last, so the strip builds its tabs from titles that are already loaded.
        tabStrip.setViewPager(viewPager);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        // Mode, title and colour are set before super here, which is the reverse order of the
        // settings screens.
        titleBar.setMode(1);
        titleBar.setTitleName(R.string.bill_title_name);
        titleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
        super.initTitleBar(titleBar);
    }

    /**
     * 获得栏目列表
     */
    private void getTableData() {
        // Cleared first, so calling this again replaces the titles instead of adding duplicates.
        columnObjs.clear();
        String columns[] = getActivity().getResources().getStringArray(R.array.column_names);
        for (int i = 0; i < columns.length; i++) {
            // 添加栏目名称
            columnObjs.add(columns[i]);
        }
        adapter.notifyDataSetChanged();
        // The offscreen limit equals the tab count. With four titles the limit is four, more than
        // the three neighbours any page can have, so every page stays loaded once created.
        viewPager.setOffscreenPageLimit(columnObjs.size());
    }

    /**
     * 适配器
     */
    private class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Positions 0 to 3 map to AllFragment, ReadyToFragment, ForwardingFragment and
            // FinishFragment in that order. Any other position returns null. FragmentPagerAdapter
            // calls this only when it holds no fragment for the position yet.
            switch (position) {
                case 0:
                    fragment = new AllFragment();
                    break;
                case 1:
                    fragment = new ReadyToFragment();
                    break;
                case 2:
                    fragment = new ForwardingFragment();
                    break;
                case 3:
                    fragment = new FinishFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title comes from the same list position as the page, so the order of
            // column_names must match the order of the cases in getItem.
            return columnObjs.get(position);
        }

        @Override
        public int getCount() {
            return columnObjs.size();
        }
    }
}
