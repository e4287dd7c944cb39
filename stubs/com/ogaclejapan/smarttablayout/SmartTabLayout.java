/*
 * Stand-in for SmartTabLayout: the only build a registry serves is made for AndroidX and can't
 * take this app's android.support ViewPager. A row of tabs from the pager adapter's titles; a tap
 * selects that page, and the selected tab follows the pager.
 */
package com.ogaclejapan.smarttablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lays out one equal-width text tab per adapter page in a plain horizontal LinearLayout and reads
 * none of the XML attributes, unlike the library class, which scrolls as a HorizontalScrollView
 * and styles its tabs from stl_ attributes.
 */
public class SmartTabLayout extends LinearLayout {
    private static final ColorStateList TAB_COLORS = new ColorStateList(
            new int[][] { { android.R.attr.state_selected }, {} },
            new int[] { Color.rgb(21, 101, 192), Color.rgb(117, 117, 117) });

    private ViewPager viewPager;

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(TAB_COLORS);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
