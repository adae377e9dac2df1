/*
 * Makes every ViewPager page change scroll for DURATION milliseconds, whatever duration ViewPager
 * asks for, by putting this scroller into ViewPager's private mScroller field through reflection.
 */
package com.quanotec.lib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Scroller that ViewPager uses for its page changes, so that they slide at a fixed pace.
 */
public class ViewPagerScroller extends Scroller {

    static final int DURATION = 500;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // If the lookup or the write fails, the error is only printed and the pager keeps its
            // own scroller.
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
