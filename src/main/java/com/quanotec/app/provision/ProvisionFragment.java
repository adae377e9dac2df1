/*
 * Hosts a two-page pager. Page 0 is the provision list, and page 1, added on the first item click,
 * is a LoaderView that loads the chosen provision. The backing list views is shared with the
 * ViewPagerAdapter, so the second page appears by adding to that list and calling
 * notifyDataSetChanged. The action bar's up arrow is enabled only while page 1 is selected.
 */
package com.quanotec.app.provision;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quanotec.R;
import com.quanotec.app.BaseListView;
import com.quanotec.app.ViewPagerAdapter;
import com.quanotec.data.ProvisionModel;
import com.quanotec.lib.LoaderView;
import com.quanotec.lib.RightSlidingMenu;
import com.quanotec.lib.ViewPagerScroller;

import java.util.ArrayList;
import java.util.List;

public class ProvisionFragment extends Fragment {
	
	/**
	 * Both fields are null until onCreateView has run, so the getters return null before then.
	 */
	ViewPager mViewPager = null;
	
	RightSlidingMenu mSlidingMenu = null;

	public ViewPager getViewPager() {
		return mViewPager;
	}
	
	public RightSlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_provision, container, false);
		
		final List<View> views = new ArrayList<View>();
		final ViewPagerAdapter adapter = new ViewPagerAdapter(views);
		
		final ProvisionListView lvProvisions = new ProvisionListView(getActivity());
		views.add(lvProvisions);
		// The fragment hands out the list view's own sliding menu rather than creating a second
		// one.
		mSlidingMenu = lvProvisions.getSlidingMenu();
		
		final LoaderView lvProvisionDetail = new LoaderView (getActivity());
		
		mViewPager = (ViewPager) v.findViewById(R.id.viewpager_provision);
		ViewPagerScroller scroller = new ViewPagerScroller(getActivity());
		scroller.initViewPagerScroll(mViewPager);
		mViewPager.setAdapter(adapter);
		
		lvProvisions.setOnItemClickListener(new BaseListView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, int position) {
				Object o = parent.getItemAtPosition(position);
				if (o == null)
					return;
				ProvisionModel item = (ProvisionModel) o;
				
				// Adds the detail page only once. After the first click the adapter count is 2, so
				// later clicks reuse the same LoaderView at index 1.
				if (adapter.getCount() == 1) {
					views.add(lvProvisionDetail);
					adapter.notifyDataSetChanged();
				}
				
				LoaderView lv = (LoaderView) views.get(1);
				lv.LoadProvision(item.getId());
				mViewPager.setCurrentItem(1, true);
			}
		});
		
		// The cast requires the hosting activity to be an AppCompatActivity.
		final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if (position == 1)
					actionBar.setDisplayHomeAsUpEnabled(true);
				else
					actionBar.setDisplayHomeAsUpEnabled(false);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { }
			
			@Override
			public void onPageScrollStateChanged(int arg0) { }
		});
		
		return v;
	}
	
	
}
