/*
 * Applies prompt messages to the two text views found inside the given view. Codes 0, 1, 2 and any
 * unknown code format a string resource with the message's ResultCount, show the extra text and
 * use the primary colour. Code -1 hides the extra text and shows the network error on red. Code -2
 * shows the reconnect text on the primary colour and leaves the extra view's visibility as it was.
 */
package com.quanotec.lib;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.quanotec.R;

public class SearchPromptHandler extends Handler {
	TextView promptText;
	TextView promptExtra;
	public SearchPromptHandler(View view){
		promptText = (TextView) view.findViewById(R.id.search_prompt_text);
		promptExtra = (TextView) view.findViewById(R.id.search_prompt_extra);
	}
	
	private void setPromptErrorText(int resId) {
		promptExtra.setVisibility(View.GONE);
		promptText.setText(promptText.getResources().getString(resId));
		promptText.setBackgroundColor(promptText.getResources().getColor(R.color.red));
	}
	
	private void setPromptText(int resId, Message msg) {
		// A null message means there is no count to format, so the resource is used as it is.
		if (msg == null) {
			promptText.setText(promptText.getResources().getString(resId));
		}
		else {
			promptExtra.setVisibility(View.VISIBLE);
			long ResultCount = msg.getData().getLong("ResultCount");
			// Formats the count into the resource. For example, a string containing %d with
			// ResultCount 5 shows 5 in its place.
			promptText.setText(promptText.getResources().getString(resId, ResultCount));
		}
		promptText.setBackgroundColor(promptText.getResources().getColor(R.color.primary));
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			setPromptText(R.string.search_prompt_knowledge, msg);
			break;
		case 1:
			setPromptText(R.string.search_prompt_provision, msg);
			break;
		case 2:
			setPromptText(R.string.search_prompt_result, msg);
			break;
		case -1:
			setPromptErrorText(R.string.network_error_try);
			break;
		case -2:
			setPromptText(R.string.network_reconnect, null);
			break;
		default:
			// Unknown codes fall back to the plain result-count text.
			setPromptText(R.string.search_prompt_result, msg);
			break;
		}
	}
}
