/*
 * Feeds a tabbed ViewPager from a fixed list of fragments and gives each tab a title from an
 * optional array. FragmentPagerAdapter keeps the fragments it has created in the FragmentManager,
 * so getItem is called when a page's fragment does not exist there yet.
 */
package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvivio.boluobelle.BaseFragment;

import java.util.List;

public class TabFragmentPageAdapter extends FragmentPagerAdapter{

    Context context;
    List<BaseFragment> fragments;
    FragmentManager fragmentManager;
    String[] titles;

    public TabFragmentPageAdapter(Context context, FragmentManager fm, List<BaseFragment> fragments, String[] titles) {
        super(fm);
        fragmentManager = fm;
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public CharSequence getPageTitle(int position) {
        // With no titles, every tab gets an empty label.
        if (titles == null) {
            return "";
        }
        // Titles wrap around: with 3 titles, position 4 uses titles[1]. An empty, non-null array
        // makes this modulo throw ArithmeticException.
        int index = position % titles.length;
        return titles[index];
    }

}
