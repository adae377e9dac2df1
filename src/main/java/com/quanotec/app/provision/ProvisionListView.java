/*
 * Lists provisions that match a keyword, optionally narrowed by a region picked from a right-side
 * sliding menu. A search from the SearchView runs the base class search starting at page 1.
 * onFetchData then passes the keyword, the region and the paging values as strings to
 * ProvisionProvider.GetList.
 */
package com.quanotec.app.provision;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.quanotec.R;
import com.quanotec.adapter.ProvisionAdapter;
import com.quanotec.app.BaseListView;
import com.quanotec.data.ProvisionModel;
import com.quanotec.data.ProvisionProvider;
import com.quanotec.lib.RightSlidingMenu;
import com.quanotec.lib.SearchView;

import java.util.Map;

public class ProvisionListView extends BaseListView<ProvisionModel> {
	
	RightSlidingMenu mSlidingMenu = null;
	/**
	 * Region id sent as Local; -1 means no region, and ProvisionProvider.GetList then leaves the
	 * Local parameter out.
	 */
	long region = -1;

	public ProvisionListView(Context context) {
		super(context, R.layout.view_provision_list, R.id.listview_provision, new ProvisionAdapter());
		
		init(context);
	}
	
	public ProvisionListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.view_provision_list, R.id.listview_provision, new ProvisionAdapter());
		
		init(context);
	}

	public RightSlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	private void init(Context context) {
		// The cast requires the context to be an Activity.
		mSlidingMenu = new RightSlidingMenu ((Activity)context);
		
		final SearchView searchView = (SearchView) findViewById(R.id.searchview_provision);
		searchView.setOnSearchListener(new SearchView.OnSearchListener() {
			
			@Override
			public void onSearch(String keyword) {
				ProvisionListView.this.onSearch(keyword, 1);
			}

			@Override
			public void onSelect(int selectedPosition) {
				mSlidingMenu.show();
			}
		});
		
		
		mSlidingMenu.setOnItemClickListener(new RightSlidingMenu.OnItemClickListener() {
			
			@Override
			public void onItemClick(String title, long localId) {
				searchView.setFilterText(title);
				// Choosing a region only stores it and shows its title in the search box; it takes
				// effect on the next fetch.
				region =  localId;
			}
		});
	}

	@Override
	public Map<String, Object> onFetchData(String keyword, int pageIndex, int pageSize)
			throws Exception {
		return ProvisionProvider.GetList(keyword, Long.toString(region), Integer.toString(pageIndex), Integer.toString(pageSize));
	}
}
