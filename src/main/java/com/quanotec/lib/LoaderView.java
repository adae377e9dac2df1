/*
 * A frame that shows a large progress bar while a detail view loads its data, then swaps the
 * loaded view in. Each load clears the frame, records the new view in mContentView and gives that
 * view a listener. When the listener fires it attaches the view only if it is still mContentView,
 * so an earlier load that finishes late is dropped.
 */
package com.quanotec.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quanotec.R;
import com.quanotec.app.knowledge.KnowledgeDetailView;
import com.quanotec.app.provision.ProvisionDetailView;

public class LoaderView extends FrameLayout {
	/**
	 * Holds the most recently requested view before it is attached. getContentView can therefore
	 * return a view that is still loading, or null before any load.
	 */
	View mContentView;
	public View getContentView() {
		return mContentView;
	}
	public LoaderView(Context context) {
		super(context);
	}
	
	abstract static public class OnLoadFinishedListener {
		public abstract void onLoadFinished();
	}
	
	public void LoadProvision(String id){
		
		// Clears both a finished earlier view and a progress bar still waiting from an earlier
		// load.
		removeAllViews();
		final View progress = CreateProgressBar();
		addView(progress);
		final ProvisionDetailView view  = new ProvisionDetailView(getContext());
		mContentView = view;
		view.setOnLoadFinishedListener(new OnLoadFinishedListener() {
			@Override
			public void onLoadFinished() {
				// A later load has replaced this view; only the current one is shown.
				if (view != mContentView)
					return;
				addView(view);		
				removeView(progress);
			}
		});
		view.LoadData(id);
	}
	
	public void LoadKnowledge(String id){
		removeAllViews();
		final View progress = CreateProgressBar();
		addView(progress);
		final KnowledgeDetailView view  = new KnowledgeDetailView(getContext());
		mContentView = view;
		view.setOnLoadFinishedListener(new OnLoadFinishedListener() {
			@Override
			public void onLoadFinished() {
				// A later load has replaced this view; only the current one is shown.
				if (view != mContentView)
					return;
				addView(view);		
				removeView(progress);
			}
		});
		view.LoadData(id);
	}	
	
	
	private View CreateProgressBar() {
		LayoutInflater factory = LayoutInflater.from(getContext());
		// Passing false for attachToRoot returns the bar itself with layout params for this frame,
		// and the caller adds it.
		return factory.inflate(R.layout.lib_loading_progressbar_large, this, false);
	}
}
