package com.velsalor.beapp;

import android.content.Context;

/**
 * Converts between pixels and density-independent pixels with the screen density.
 */
public class DisplayManager {

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
