/*
 * Hides a FloatingActionMenu by sliding it below its position during nested scrolls in one
 * direction, and slides it back in the other. It accepts vertical nested scrolls in
 * onStartNestedScroll, then onNestedPreScroll picks the direction from the sign of dy. A scroll
 * with positive dy also closes an open menu, with animation, before the slide-out starts. Both
 * animators run for 200 ms and are built once, then reused.
 */
package com.obdetia.yyb.widget.behavior;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.github.clans.fab.FloatingActionMenu;

/**
 * 如果使用浮动菜单，请使用此代码
 */
public class ScrollAwareFAB2Behavior extends CoordinatorLayout.Behavior<FloatingActionMenu> {

    /**
     * Each animator is created the first time it is needed, using the menu height measured at that
     * moment.
     */
    private ObjectAnimator inAnimator, outAnimator;

    public ScrollAwareFAB2Behavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionMenu child, @NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        if (dy > 0) {
            // Closing first means the expanded items are folded away rather than carried off
            // screen while still open.
            if (child.isOpened()) {
                child.close(true);
            }
            if (outAnimator == null)
                outAnimator = ObjectAnimator.ofFloat(child, "translationY", 0, child.getHeight()).setDuration(200);
            // Starts only from the resting position, so repeated scroll events trigger one slide
            // instead of restarting it.
            if (!outAnimator.isRunning() && child.getTranslationY() <= 0) {
                outAnimator.start();
            }

        } else if (dy < 0) {
            if (inAnimator == null)
                inAnimator = ObjectAnimator.ofFloat(child, "translationY", child.getHeight(), 0).setDuration(200);
            // Slides back only once the menu sits fully below its place, with translation at least
            // its height.
            if (!inAnimator.isRunning() && child.getTranslationY() >= child.getHeight()) {
                inAnimator.start();
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionMenu child, @NonNull View directTargetChild, @NonNull View target, int axes) {
        // Ensure we react to vertical scrolling
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }


}
