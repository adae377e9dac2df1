/*
 * Shows the full record of one provision as a vertical compound view: a header section that a
 * check box expands and collapses, a row of text fields, and a list of paragraphs. LoadData
 * collapses the header and starts a ProvisionAsyncTask, whose call fetches the model through
 * ProvisionProvider.GetModel. onSuccess then fills each view found in the inflated layout, and
 * onFinally reports completion to the listener given by setOnLoadFinishedListener. That listener
 * has to be set before LoadData is called, because onFinally calls it without a null check.
 */
package com.quanotec.app.provision;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotec.R;
import com.quanotec.data.ProvisionModel;
import com.quanotec.data.ProvisionProvider;
import com.quanotec.lib.LoaderView;
import com.quanotec.lib.SafeAsyncTask;
import com.quanotec.lib.Util;

public class ProvisionDetailView extends LinearLayout {

	/**
	 * Part of the header that is visible only while mHeadToggler is checked; it is set to GONE
	 * rather than INVISIBLE, so the layout gets its space back when it is hidden.
	 */
	View mHeadExpandable;
	
	CheckBox mHeadToggler;
	
	LoaderView.OnLoadFinishedListener listener;

	public ProvisionDetailView(Context context) {
		super(context);

		init();
	}
	
	private void init() {
		// Inflating with this as the root attaches the layout to this view and returns this view,
		// so v and the task's later findViewById calls search the same tree.
		View v = inflate(getContext(), R.layout.view_provision_detail, this);
		
		mHeadExpandable = v.findViewById(R.id.provision_head_expandable);
		
		mHeadToggler = (CheckBox) v.findViewById(R.id.provision_head_toggle);
		mHeadToggler.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mHeadExpandable.setVisibility(View.VISIBLE);
				} else {
					mHeadExpandable.setVisibility(View.GONE);
				}
			}
		});
	}
	
	public void LoadData(String pid) {
		// Unchecking first collapses the header for each new record, through the listener set in
		// init, whenever the box was checked.
		mHeadToggler.setChecked(false);
		
		new ProvisionAsyncTask(pid).execute(); 
	}
	
	public void setOnLoadFinishedListener(LoaderView.OnLoadFinishedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * A non-static inner class, so findViewById, getContext and getResources resolve against the
	 * enclosing detail view.
	 */
	class ProvisionAsyncTask extends	SafeAsyncTask<ProvisionModel> {
		
		private String id;

		public ProvisionAsyncTask(String pid) {
			id = pid;
		}

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
		}

		@Override
		public ProvisionModel call() throws Exception {
			return ProvisionProvider.GetModel(id);
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			// The toast is shown after the base class has handled the exception; every failure
			// gives the user the same network_error message.
			Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onSuccess(ProvisionModel data) throws Exception {
			super.onSuccess(data);
			if (data == null)
				return;
			
			TextView mProvisionNameView = (TextView) findViewById(R.id.provision_name);
			final int status = data.getStatus();
			// Status 3 appends the status name in brackets and colours only the text inside them.
			// Example: name "Act" and status "X" give "Act[X]", of length 6; start = 3 + 1 = 4 and
			// end = 6 - 1 = 5, so the span covers index 4, the "X", and leaves both brackets
			// uncoloured.
			if (status == 3) {
				String name = data.getProvisionName();
				int start = name.length()+1;
				String nameStatus = name + "[" + data.getStatusString() + "]";
				int end = nameStatus.length()-1;
				SpannableStringBuilder builder = new SpannableStringBuilder(nameStatus);
				ForegroundColorSpan yellowSpan = new ForegroundColorSpan(getResources().getColor(R.color.yellow));
				// EXCLUSIVE_INCLUSIVE lets text later inserted at the span's end take the yellow
				// colour, but not text inserted at its start.
				builder.setSpan(yellowSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				mProvisionNameView.setText(builder);
			} else {
				mProvisionNameView.setText(data.getProvisionName());
			}
			
			TextView mProvisionNoView = (TextView) findViewById(R.id.provision_no);
			mProvisionNoView.setText(data.getProvisionNo());
			
			TextView mAgencyView = (TextView) findViewById(R.id.provision_agency);
			mAgencyView.setText(data.getAgency());
			
			TextView mIssueDateView = (TextView) findViewById(R.id.provision_issue_date);
			mIssueDateView.setText(data.getIssueDate());
			
			TextView mIndustryView = (TextView) findViewById(R.id.provision_industry);
			mIndustryView.setText(data.getIndustry());
			
			TextView mEffectiveDateView = (TextView) findViewById(R.id.provision_effective_date);
			mEffectiveDateView.setText(data.getEffectiveDate());
			
			TextView mBasicCategoryView = (TextView) findViewById(R.id.provision_basic_category);
			mBasicCategoryView.setText(data.getBasicCategory());
			
			TextView mExpirationDateView = (TextView) findViewById(R.id.provision_expiration_date);
			mExpirationDateView.setText(data.getExpirationDate());
			
			TextView mLegalEffectView = (TextView) findViewById(R.id.provision_legal_effect);
			mLegalEffectView.setText(data.getLegalEffect());
			
			TextView mStatusView = (TextView) findViewById(R.id.provision_status_string);
			mStatusView.setText(data.getStatusString());
			
			TextView mRegionView = (TextView) findViewById(R.id.provision_region);
			mRegionView.setText(data.getRegion());
			
			TextView mDescriptionView = (TextView) findViewById(R.id.provision_description);
			mDescriptionView.setText(data.getDescription());
			
			final ListView lvParagraphs = (ListView) findViewById(R.id.provision_paragraphs);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
					android.R.layout.simple_list_item_1, data.getParagraphs()) {
				
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					TextView v;
					// Reuses a recycled row when the ListView offers one. Otherwise it inflates
					// the paragraph layout with attachToRoot false, because the ListView adds the
					// row itself. The cast requires that layout's root to be a TextView.
					if (convertView == null) {
						v = (TextView) LayoutInflater.from(lvParagraphs.getContext()).inflate(R.layout.view_provision_paragraph, lvParagraphs, false);
					} else {
						v = (TextView) convertView;
					}
					
					String text = super.getItem(position);
					// Each paragraph string goes through Util.parseHtmlTag before display instead
					// of being set as plain text.
					v.setText(Util.parseHtmlTag(text));
					
					return v;
				}
			};
			lvParagraphs.setAdapter(adapter);
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			listener.onLoadFinished();
		}
	}
}
