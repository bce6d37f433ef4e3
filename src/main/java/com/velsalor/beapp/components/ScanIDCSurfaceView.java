package com.velsalor.beapp.components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

public class ScanIDCSurfaceView extends CameraSurfaceView {

    Handler.Callback callback;

    public ScanIDCSurfaceView(Context context) {
        this(context, null);
    }

    public ScanIDCSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, null);
    }

    public ScanIDCSurfaceView(Context context, AttributeSet attrs, Handler.Callback callback) {
        super(context, attrs);
        this.callback = callback;
    }

    @Override
    protected void createPreview(SurfaceHolder holder) {
        super.createPreview(holder);
        // Sends what=1 only after super has opened a camera. callback is set only by the
        // three-argument constructor; the shorter constructors leave it null, and nothing is sent.
        if (camera != null && callback != null) {
            callback.handleMessage(Message.obtain(null, 1));
        }
    }
}
