package com.quanotec.lib;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Footer spinner that a list shows while more pages remain to be loaded.
 */
public class LoadingProgressBar extends LinearLayout {

    public LoadingProgressBar(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
    }
}
