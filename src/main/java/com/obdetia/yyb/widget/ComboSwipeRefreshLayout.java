/*
 * Keeps pull-to-refresh from taking over sideways swipes. onInterceptTouchEvent records where the
 * touch went down, then on each move compares the total travel from that point against the touch
 * slop. Once sideways travel passes the slop and exceeds vertical travel, the gesture is marked
 * horizontal, and every later move returns false so the children keep it. Up or cancel clears the
 * mark, and every other case falls through to SwipeRefreshLayout's own interception.
 */
package com.obdetia.yyb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ComboSwipeRefreshLayout extends SwipeRefreshLayout {

    private float downX, downY;
    /**
     * System touch slop in pixels, read once per instance from ViewConfiguration.
     */
    private int touchSlop;
    /**
     * Set once the current gesture is judged horizontal, and kept until the next down, up or
     * cancel.
     */
    private boolean isHorizontalMove;

    public ComboSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public ComboSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts undecided. downX/downY stay at the down point, so the deltas
                // below are total travel, not per-move steps.
                isHorizontalMove = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontalMove)
                    return false;
                float xDelta = Math.abs(event.getX() - downX);
                float yDelta = Math.abs(event.getY() - downY);
                // With a slop of 8, a move of 12 px sideways and 5 px down counts as horizontal. A
                // move of 6 px sideways does not, however little it goes down, and that event is
                // passed to super.
                if (xDelta > touchSlop && xDelta > yDelta) {
                    isHorizontalMove = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isHorizontalMove = false;
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
