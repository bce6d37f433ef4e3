/*
 * Keeps the Context passed to its constructor; nothing else uses it.
 */
package com.velsalor.beapp;

import android.content.Context;

public class LogManager {

    private Context context;

    public LogManager(Context context) {
        this.context = context;
    }
}
