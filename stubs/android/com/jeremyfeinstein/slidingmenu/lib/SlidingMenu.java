/*
 * Stand-in for the SlidingMenu library, which no registry serves: a small working replacement
 * with only what RightSlidingMenu calls. The secondary menu is a panel of the behind width laid
 * over the right edge of the activity's window; it is hidden until showSecondaryMenu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT_RIGHT = 2;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_WINDOW = 0;

    int mBehindWidth = ViewGroup.LayoutParams.MATCH_PARENT;

    public SlidingMenu(Activity activity) {
        super(activity);
        setVisibility(View.GONE);
    }

    /** Only the secondary (right) menu is used; there is no left one. */
    public void setMode(int mode) {
    }

    /** Swipes never open the menu: only showSecondaryMenu does. */
    public void setTouchModeAbove(int mode) {
    }

    public void setBehindWidthRes(int res) {
        mBehindWidth = getResources().getDimensionPixelSize(res);
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new FrameLayout.LayoutParams(mBehindWidth,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setSecondaryMenu(int res) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(res, this, true);
    }

    public void showSecondaryMenu(boolean animate) {
        setVisibility(View.VISIBLE);
    }

    public void showContent(boolean animate) {
        setVisibility(View.GONE);
    }

    public boolean isMenuShowing() {
        return getVisibility() == View.VISIBLE;
    }
}
