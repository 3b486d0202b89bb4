/*
 * Backs a fragment pager with two parallel lists given at construction: titles decide the page
 * count and tab labels, and fragments supply each page by index.
 */
package com.br.belrorix.liber.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Segmentos em que as edições são organizadas no topo do aplicativo.
 */
public class AdvisePagerAdapter extends FragmentPagerAdapter {

    private List<String> mTitles;

    private List<Fragment> mFragments;

    /**
     * Kept apart from the superclass's own copy, and used only by the getter and setter below.
     */
    private FragmentManager mFragmentManager;

    public AdvisePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        setFragmentManager(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public int getCount() {
        // The count follows the titles, not the fragments, so a position beyond the fragments list
        // reaches getItem, which answers it with null.
        return mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override public Fragment getItem(int position) {
        if(position < mFragments.size()){
            return mFragments.get(position);
        } else {
            return null;
        }

    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }
}
