/*
 * A horizontal row of text tabs that stays in step with a ViewPager. setViewPager builds one
 * equal-width tab for each adapter page and registers the strip as the pager's page-change
 * listener. Tapping a tab moves the pager, and onPageSelected recolors the tabs. The strip takes
 * the pager's only listener slot, so other code that needs page events registers through this
 * class's setOnPageChangeListener, and the strip forwards every callback to it.
 */
package com.bridetra.platform.single.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 每个页面标题一个标签，点击标签切换页面，选中的标签用红色文字标出 */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {
    private static final int COLOR_SELECTED = Color.parseColor("#ff5555");
    private static final int COLOR_NORMAL = Color.parseColor("#777777");
    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.setOnPageChangeListener(this);
        // Clears the old tabs so that a second setViewPager call, for example after the adapter
        // changes, doesn't duplicate them.
        removeAllViews();
        // The pager must already have its adapter set; a null adapter fails at getCount.
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // Colors the starting tab, because no onPageSelected call arrives for the page that is
        // already showing.
        selectTab(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(16);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 splits the strip's width equally among the tabs.
        addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void selectTab(int position) {
        // Every child must be a TextView added by addTab; any other child would fail this cast.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
