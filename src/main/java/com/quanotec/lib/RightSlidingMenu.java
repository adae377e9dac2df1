package com.quanotec.lib;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quanotec.R;
import com.quanotec.adapter.RegionAdapter;
import com.quanotec.data.RegionModel;

/**
 * Wraps a SlidingMenu whose menu is the secondary (right-hand) one, opened only by show().
 */
public class RightSlidingMenu {
	SlidingMenu slidingMenu;
	RegionAdapter adapter;
	OnItemClickListener listener;
	
	static public abstract class OnItemClickListener {
		abstract public void onItemClick(String name, long id);
	}
	
	/**
	 * Create a right sliding menu
	 * @param activity: the activity in which the sliding menu is located 
	 */
	public RightSlidingMenu(final Activity activity) {
		slidingMenu = new SlidingMenu(activity);
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		// Swipes over the content never open the menu.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenu.setBehindWidthRes(R.dimen.sliding_menu_width);
		slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_WINDOW);
	    // Must come before the findViewById calls below, which look up views from this layout.
	    slidingMenu.setSecondaryMenu(R.layout.lib_slidingmenu);
	    
		//the menu views are attached to the activity, so they are looked up through it
		activity.findViewById(R.id.cancel_sliding_menu).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slidingMenu.showContent(true);
			}
		});
		
		ExpandableListView elv = (ExpandableListView) activity.findViewById(R.id.expandable_ListView_sliding_menu);
		adapter = new RegionAdapter();
		elv.setAdapter(adapter);
		
		elv.setOnGroupClickListener(new OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				// Groups with id -100 are not reported and do not close the menu.
				if (id != -100) {
					// The listener must be set before any tap, or this throws.
					listener.onItemClick(((TextView)v.findViewById(R.id.sliding_menu_head_text)).getText().toString(), id);
					slidingMenu.showContent(true);
				}
				// Returning false lets the list still expand or collapse the group.
				return false;
			}
		});

		elv.setOnChildClickListener(new OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The child row's view is used directly as a TextView.
				listener.onItemClick(((TextView)v).getText().toString(), id);
				slidingMenu.showContent(true);
				return false;
			}
		});
	}
	
	/**
	 * test if the sliding menu is shown to the user
	 * 
	 * @return true if the menu is showing
	 */
	public boolean isShown() {
		return slidingMenu.isMenuShowing();
	}
	
	/**
	 * show the sliding menu
	 */
	public void show() {
		slidingMenu.showSecondaryMenu(true);
	}
	
	/**
	 * close the sliding menu
	 */
	public void hide() {
		slidingMenu.showContent(true);	
	}
	
	/**
	 * set onItemClickListener for the sliding menu and report the
	 * first region to it right away
	 * 
	 * @param listener
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
		
		// Requires the adapter to have at least one group. The first region is reported at once,
		// so the listener must not be null.
		RegionModel model = (RegionModel) adapter.getGroup(0);
		listener.onItemClick(model.getName(), model.getId());		
	}
}
