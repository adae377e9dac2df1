package com.quanotec.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quanotec.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchPromptTest {

    Context context = RuntimeEnvironment.getApplication();
    View view;
    TextView text;
    TextView extra;

    @Before
    public void inflate() {
        view = LayoutInflater.from(context).inflate(R.layout.lib_search_prompt, null);
        text = view.findViewById(R.id.search_prompt_text);
        extra = view.findViewById(R.id.search_prompt_extra);
    }

    int background() {
        return ((ColorDrawable) text.getBackground()).getColor();
    }

    @Test
    public void showsCountThenErrorAndRetriesOnTap() {
        SearchPrompt prompt = new SearchPrompt(context, view);
        int[] retries = new int[1];
        prompt.setOnClickListener(new SearchPrompt.OnClickListener() {
            public void onClick() {
                retries[0]++;
            }
        });
        prompt.ShowKnowledgePrompt(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.search_prompt_knowledge, 5L), prompt.getText().toString());

        prompt.ShowErrorPrompt();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.network_error_try), text.getText().toString());
        assertEquals(View.GONE, extra.getVisibility());
        assertEquals(context.getColor(R.color.red), background());

        text.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        text.performClick();
        assertEquals(1, retries[0]);
        assertEquals(context.getString(R.string.network_reconnect), text.getText().toString());
        assertEquals(context.getColor(R.color.primary), background());
    }

    @Test
    public void handlerCodesPickTheirTexts() {
        SearchPromptHandler handler = new SearchPromptHandler(view);
        int[][] codes = {{1, R.string.search_prompt_provision}, {2, R.string.search_prompt_result}, {9, R.string.search_prompt_result}};
        for (int[] code : codes) {
            extra.setVisibility(View.GONE);
            Bundle data = new Bundle();
            data.putLong("ResultCount", 12);
            Message message = Message.obtain(handler, code[0]);
            message.setData(data);
            handler.handleMessage(message);
            assertEquals(context.getString(code[1], 12L), text.getText().toString());
            assertEquals(View.VISIBLE, extra.getVisibility());
        }
    }
}
