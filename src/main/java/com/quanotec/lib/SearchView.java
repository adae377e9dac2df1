/*
 * A compound search bar inflated from lib_search_view and set up from the styleable hint and
 * viewType attributes. viewType 0, which is also the default, shows the two scope radio buttons,
 * and any other value shows the region selector instead. A keyboard editor action or the search
 * button passes the typed text to onSearch and hides the keyboard. The scope buttons report
 * onSelect(0) or onSelect(1), and the region view reports onSelect(-1). Every one of these
 * callbacks goes to the listener, so setOnSearchListener must be called before the user can
 * interact.
 */
package com.quanotec.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.quanotec.R;

public class SearchView extends LinearLayout {
	OnSearchListener listener;
	
	abstract static public class OnSearchListener {
		abstract public void onSearch(String input);
		abstract public void onSelect(int value);
	} 
	
	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		//inflate view (like include layout view)
		View thisView = inflate(getContext(), R.layout.lib_search_view, this);

		//get the attributes from layout.xml
		TypedArray a = thisView.getContext()
		        .obtainStyledAttributes(attrs, R.styleable.searchView);
		// The hint is null if unset.
		String hint = a.getString(R.styleable.searchView_hint);
		final EditText mEditText = (EditText) thisView.findViewById(R.id.search_view_input);
		mEditText.setHint(hint);
		// Defaults to 0 when the attribute is missing, which selects the scope layout.
		int viewType = a.getInt(R.styleable.searchView_viewType, 0);
		View scopeView = thisView.findViewById(R.id.search_view_scope);
		View regionView = thisView.findViewById(R.id.search_view_region);
		//button for regionView onClick listener
		regionView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onSelect(-1);
			}
		});
		//regionView set visible, or scopeView set visible 
		if (viewType == 0) {
			scopeView.setVisibility(View.VISIBLE);
			regionView.setVisibility(View.GONE);
		}
		else {
			scopeView.setVisibility(View.GONE);
			regionView.setVisibility(View.VISIBLE);
		}
		// Called after the last attribute read, because a recycled TypedArray must not be read
		// again.
		a.recycle();
		
		//use the Done button in the softKeyBoard for searching
		mEditText.setOnEditorActionListener(new OnEditorActionListener(){
			// Fires for any editor action, not only search or done, and the event may be null for
			// actions from the keyboard.
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				String str = v.getText().toString();
				listener.onSearch(str);
				// The bar shares the input field's window, so its window token is enough to
				// dismiss the keyboard.
				closeInputMethod(SearchView.this);
				// Returning false leaves the action unconsumed, so the widget's own handling of it
				// still runs.
				return false;
			}
		});
		
        //use the search button by clicking the button
		thisView.findViewById(R.id.search_view_button).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String str= mEditText.getText().toString();
				listener.onSearch(str);
				closeInputMethod(SearchView.this);
			}
		});

		//scopeView select, 0 is valid knowledge, 1 is all knowledge 
		RadioButton scopeValid = (RadioButton) thisView.findViewById(R.id.search_view_scope_valid);
		RadioButton scopeAll = (RadioButton) thisView.findViewById(R.id.search_view_scope_all);
		scopeValid.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onSelect(0);
			}
		});
		scopeAll.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onSelect(1);
			}
		});
	}
	
	private void closeInputMethod(View view) {
		 InputMethodManager imm = (InputMethodManager) view.getContext()
		        .getSystemService(Context.INPUT_METHOD_SERVICE);
		 // HIDE_NOT_ALWAYS leaves the keyboard open if the user forced it open.
		 imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),
		        InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Sets the label inside the region selector, which is only visible when viewType is not 0. The
	 * view is looked up again on every call.
	 */
	public void setFilterText(String text) {
		((TextView)findViewById(R.id.search_view_region_selector)).setText(text);
	}

	/**
	 * Until this is called the listener is null, and every click or editor callback above
	 * dereferences it.
	 */
	public void setOnSearchListener(OnSearchListener listener) {
		this.listener = listener;
	}
}
