/*
 * A search status banner. The Show methods put a result count in a Message under a code in what (0
 * knowledge, 1 provision, 2 result count, -1 error) and post it to a SearchPromptHandler. That
 * handler updates the two text views on the thread that created it, so callers may post from other
 * threads. The second constructor binds to text views inside attachedView instead of this layout's
 * own children. After an error, a tap on the prompt text retries.
 */
package com.quanotec.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanotec.R;

public class SearchPrompt extends LinearLayout{
	TextView promptText;
	TextView promptExtra;
	SearchPromptHandler handler;
	boolean hasError = false;
	
	abstract static public class OnClickListener  {
		abstract public void onClick();
	} 
	OnClickListener listener;		
	
	public SearchPrompt(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SearchPrompt(Context context, View attachedView) {
		super(context);

		promptText = (TextView) attachedView.findViewById(R.id.search_prompt_text);
		promptExtra = (TextView) attachedView.findViewById(R.id.search_prompt_extra);
		// The Handler takes the Looper of the thread running this constructor, so text updates
		// happen on that thread.
		handler = new SearchPromptHandler(attachedView);
		promptText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasError) {
					// Needs a listener set through setOnClickListener before an error is tapped.
					// The -2 message then swaps the error text for the reconnect text, and
					// clearing the flag makes further taps do nothing until the next error.
					listener.onClick();
					handler.sendEmptyMessage(-2);
					hasError = false;
				}
			}
		});
		init();
	}
	
	private void init(){
		inflate(getContext(), R.layout.lib_search_prompt, this);		
	}
	
	private Message CreateMessage(long ResultCount) {
		Bundle bundle = new Bundle();
		// The key must match the one SearchPromptHandler reads. A message without it formats a
		// count of 0.
		bundle.putLong("ResultCount", ResultCount);
		Message msg = new Message();
		msg.setData(bundle);
		return msg;
	}
	
	public CharSequence getText() {
		return promptText.getText();
	}
	
	public void setExtraText(String text) {
		promptExtra.setText(text);
	}
	
	public void ShowKnowledgePrompt (long length){
		Message mMessage = CreateMessage(length);
		mMessage.what = 0;
		handler.sendMessage(mMessage);
	}
   
	public void ShowProvisionPrompt (long length){
		Message mMessage = CreateMessage(length);
		mMessage.what = 1;
		handler.sendMessage(mMessage);		
	}
	
	public void ShowResultCountPrompt (long length){
		Message mMessage = CreateMessage(length);
		mMessage.what = 2;
		handler.sendMessage(mMessage);
	}
	
	public void ShowErrorPrompt () {
		// The flag is set before posting, so a tap that arrives before the text changes already
		// counts as a retry.
		hasError = true;
		handler.sendEmptyMessage(-1);
	}
	
	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}
	
}
