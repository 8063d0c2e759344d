/*
 * Supplies the fragments and tab titles for a history pager: position 0 gives MyBookingFragment
 * and position 1 gives MyServiceFragment.
 */
package com.selbebex.automobile.portal.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.android.theme.fragment.BaseFragment;
import com.selbebex.automobile.portal.fragment.MyBookingFragment;
import com.selbebex.automobile.portal.fragment.MyServiceFragment;

public class HistoryPagerAdapter extends FragmentStatePagerAdapter {


    CharSequence Titles[];
    int NumbOfTabs;

    /**
     * mTitles must hold at least mNumbOfTabs entries, or getPageTitle throws
     * ArrayIndexOutOfBoundsException.
     */
    public HistoryPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;

    }

    @Override
    public Fragment getItem(int position) {

        BaseFragment fragment = null;
        // Any position other than 1 gives a MyBookingFragment, so a tab count above 2 repeats the
        // booking page.
        switch (position) {

            case 0:
                fragment = new MyBookingFragment();
                break;

            case 1:
                fragment = new MyServiceFragment();
                break;
            default:
                fragment = new MyBookingFragment();
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    /**
     * The page count is the number passed in, not the length of the titles array, so the two must
     * agree.
     */
    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
