/*
 * Hosts three server tabs, recent, favourites and all, in a ViewPager with a SmartTabLayout strip.
 * The server-click listener given to SetOnClickServerListener is copied into the pager adapter in
 * onCreateView, so it must be set before the view is created. Each time a page is selected, the
 * matching tab's shared instance rebuilds its list.
 */
package com.valdevex.sipgetguru.Fragments.Home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valdevex.sipgetguru.R;

public class HomeFragment extends Fragment {
    /**
     * Titles in page order; onPageSelected assumes that positions 0, 1 and 2 are recent,
     * favourites and all.
     */
    private final String[] titles = { "RECENT", "FAVOURITES", "ALL" };

    static HomeFragment fragment;

    View rootView;

    ViewPager pager;

    SmartTabLayout tabHost;

    FragmentActivity myContext;

    private OnClickServerListener serverListener;

    public static HomeFragment getInstance() {
        if (fragment == null) {
            fragment = new HomeFragment();
        }

        return fragment;
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    public void SetOnClickServerListener(OnClickServerListener listener) {
        serverListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        pager = (ViewPager) rootView.findViewById(R.id.viewpager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Refreshes go through getInstance. For the All and Favourites tabs, this requires
                // that instance's view to exist, because refreshTreeView writes into its layout.
                switch (position) {
                    case 0:
                        RecentFragment.getInstance().refreshTreeView();
                        break;
                    case 1:
                        FavoriteFragment.getInstance().refreshTreeView();
                        break;
                    case 2:
                        AllServerFragment.getInstance().refreshTreeView();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // Uses the child fragment manager because the tab fragments are nested inside this
        // fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), titles);
        adapter.serverListener = serverListener;
        pager.setAdapter(adapter);

        tabHost = (SmartTabLayout) rootView.findViewById(R.id.viewpagertab);
        tabHost.setViewPager(pager);

        return rootView;
    }
}
