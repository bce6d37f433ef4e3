package com.velsalor.beapp.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.velsalor.beapp.DisplayManager;

/**
 * Overlay over the camera preview: dims everything outside an ID-card frame, marks the frame's
 * corners and writes a hint under it. The preview is stretched over the same area, so the frame
 * (getFramingRect) relative to the whole view (getScreenRect) is the part of the picture to crop.
 */
public class ScanIDCViewfinderView extends View {

    /** Width over height of an ID card (85.6 mm x 54 mm). */
    private static final float CARD_RATIO = 85.6F / 54F;

    private final Paint maskPaint = new Paint();
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String descText = "";
    private Rect pictureSize;

    public ScanIDCViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.argb(150, 0, 0, 0));
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(DisplayManager.dp2px(context, 4));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DisplayManager.dp2px(context, 14));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDescText(String text) {
        descText = text == null ? "" : text;
        invalidate();
    }

    /**
     * The camera picture size (landscape). The picture is turned 90 degrees and stretched over
     * the view, so the frame's height is corrected for that stretch to crop a true card shape.
     */
    public void setFrameSize(Rect pictureSize) {
        this.pictureSize = pictureSize;
        invalidate();
    }

    /** The whole view: (0, 0, width, height). */
    public Rect getScreenRect() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

    /** The card frame in view coordinates, centred, 85% of the view wide. */
    public Rect getFramingRect() {
        int w = getWidth();
        int h = getHeight();
        float frameW = w * 0.85F;
        float frameH = frameW / CARD_RATIO;
        if (pictureSize != null && pictureSize.width() > 0 && w > 0) {
            frameH *= (float) pictureSize.height() * h / ((float) pictureSize.width() * w);
        }
        if (frameH > h * 0.8F) {
            frameW *= h * 0.8F / frameH;
            frameH = h * 0.8F;
        }
        int left = Math.round((w - frameW) / 2);
        int top = Math.round((h - frameH) / 2);
        return new Rect(left, top, left + Math.round(frameW), top + Math.round(frameH));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        Rect frame = getFramingRect();
        canvas.drawRect(0, 0, w, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, w, h, maskPaint);

        float len = DisplayManager.dp2px(getContext(), 20);
        float l = frame.left, t = frame.top, r = frame.right, b = frame.bottom;
        canvas.drawLines(new float[]{
                l, t, l + len, t, l, t, l, t + len,
                r, t, r - len, t, r, t, r, t + len,
                l, b, l + len, b, l, b, l, b - len,
                r, b, r - len, b, r, b, r, b - len}, cornerPaint);

        canvas.drawText(descText, w / 2F, b + textPaint.getTextSize() * 2, textPaint);
    }
}
