/*
 * Schedules work on the calling thread's Looper through android.os.Handler. The static run methods
 * post a batch of runnables at evenly spaced delays and return the Handler so they can be
 * cancelled. An instance holds one runnable for a delayed one-shot start, or runs it on a
 * self-rescheduling interval tick. stop cancels both modes, and resume restarts whichever mode was
 * set up. The nested Weak types pass a Message to a callback interface.
 */
package com.velsalor.beapp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

public class AsyncManager {

    private static final String TAG = "ContentValues";

    /**
     * For example, delayFirst 100, delayMillis 50 and three runnables post at 100, 150 and 200 ms.
     * A negative spacing counts as 0, so all of them run together after delayFirst, and an empty
     * list returns null. It must be called on a thread with a Looper, because new Handler() binds
     * to that Looper.
     */
    public static Handler run(final long delayFirst, final long delayMillis, final Runnable... runnables) {
        Handler handler = new Handler();

        if (runnables.length == 0) return null;
        long delay = delayMillis < 0 ? 0 : delayMillis;
        long delayed = delayFirst;

        for (final Runnable runnable : runnables) {
            handler.postDelayed(runnable, delayed);
            delayed += delay;
        }
        return handler;
    }

    public static Handler run(final long delayFirst, final Runnable... runnables) {
        return AsyncManager.run(delayFirst, 0, runnables);
    }

    public static Handler run(Runnable... runnables) {
        return AsyncManager.run(0, runnables);
    }

    private Handler _handler;

    private Runnable _runnable;

    private Handler _intervalHandler;
    private Runnable _intervalRunnable;
    private long _intervalMillis;

    public AsyncManager() {
        this(null);
    }

    public AsyncManager(Runnable runnable) {
        _handler = new Handler();
        _runnable = runnable;
    }

    public AsyncManager setRunnable(Runnable runnable) {
        this._runnable = runnable;
        return this;
    }

    public Runnable getRunnable() {
        return _runnable;
    }

    public Handler getHandler() {
        return _handler;
    }

    public void start() {
        start(0);
    }

    public void start(long delayMillis) {
        // Cancels any pending one-shot post and interval tick first, so repeated starts do not
        // pile up.
        stop();
        if (_runnable != null) _handler.postDelayed(_runnable, delayMillis);
    }


    // posts the runnable, then schedules the next tick
    public void interval(long millis) {
        // Each tick builds a fresh runnable and stores it before posting, so _intervalRunnable
        // always names the pending tick that stop removes. The first run waits a full interval.
        // The runnable itself is posted through _handler, so stop also removes it if it has not
        // run yet.
        _intervalMillis = millis;
        if (_intervalHandler == null) _intervalHandler = new Handler();
        _intervalRunnable = new Runnable() {
            @Override
            public void run() {
                _handler.post(_runnable);
                interval(_intervalMillis);
            }
        };
        _intervalHandler.postDelayed(_intervalRunnable, millis);
    }

    public void resume() {
        stop();
        // An interval that has been set up takes priority and restarts with the stored period,
        // waiting a full period before its first run. Otherwise the plain runnable is posted at
        // once.
        if (_intervalRunnable != null) interval(_intervalMillis);
        else if (_runnable != null) _handler.post(_runnable);
    }

    public void stop() {
        if (_runnable != null) _handler.removeCallbacks(_runnable);
        if (_intervalHandler != null) _intervalHandler.removeCallbacks(_intervalRunnable);
    }


    public interface WeakCallback {
        void onCallback(Message message);
    }

    public static class WeakHandler extends Handler {
        private WeakCallback weakCallback;

        public WeakHandler(WeakCallback callback) {
            this.weakCallback = callback;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages are dropped when no callback was given.
            if (weakCallback != null)
                weakCallback.onCallback(msg);
        }


        public void runOnThread(Runnable runnable) {

        }
    }

    public abstract static class WeakRunnable implements Runnable {
        private WeakCallback weakCallback;
        private Message message = new Message();

        public WeakRunnable(WeakCallback callback) {
            this.weakCallback = callback;
        }

        public final void callback(Message message){
            Log.i(TAG, "callback: " + message);
            weakCallback.onCallback(message);
        }

        @Override
        public final void run() {}

        public void execute() {
            // Passes the callback the single Message created with this object, so every call gets
            // the same instance.
            weakCallback.onCallback(message);
        }
    }

    public static class WeakThread extends Thread {

        private WeakRunnable weakRunnable;
        private WeakCallback weakCallback;
        private WeakHandler weakHandler;

        public WeakThread(WeakRunnable weakRunnable) {
            this.weakRunnable = weakRunnable;
        }

        @Override
        public void run() {
            Log.i(TAG, "run: A");
            // Calls execute on this new thread, so the callback runs off the thread that started
            // it.
            weakRunnable.execute();
        }


    }

}
