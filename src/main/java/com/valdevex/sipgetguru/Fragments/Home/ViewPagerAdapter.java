/*
 * Supplies three tabs for the recent, favorite and all-server lists, each backed by that
 * fragment's shared instance, and copies serverListener into the fragment before returning it.
 * Titles come from the array given to the constructor.
 */
package com.valdevex.sipgetguru.Fragments.Home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ViewPagerAdapter extends FragmentPagerAdapter
{
    final int PAGE_COUNT = 3;
    private String[] titles;
    OnClickServerListener serverListener;

    public ViewPagerAdapter(FragmentManager fm, String[] titles)
    {
        super(fm);
        this.titles = titles;
    }

    @Override
    public int getCount()
    {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position)
    {
        switch (position) {
            case 0:
                // The listener is copied only when a page is requested, so serverListener must be
                // set before the pager first asks for pages.
                RecentFragment.getInstance().serverListener = serverListener;
                return RecentFragment.getInstance();
            case 1:
                FavoriteFragment.getInstance().serverListener = serverListener;
                return FavoriteFragment.getInstance();
            case 2:
                AllServerFragment.getInstance().serverListener = serverListener;
                return AllServerFragment.getInstance();
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // titles needs at least PAGE_COUNT entries, or position 2 is out of bounds.
        return titles[position];
    }
}
