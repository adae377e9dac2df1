/*
 * Stand-in for the statistics SDK, which no registry serves: it sends nothing and only logs
 * each event.
 */
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class StatService {

    public static void trackCustomEvent(Context context, String event, String... args) {
        Log.i("StatService", event + " " + Arrays.toString(args));
    }
}
