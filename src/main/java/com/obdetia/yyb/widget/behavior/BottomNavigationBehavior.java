/*
 * Slides a view down off screen while nested content scrolls one way, and back when it scrolls the
 * other. CoordinatorLayout calls onStartNestedScroll first, and forwards pre-scroll deltas here
 * only when that returns true. A positive dy starts the hide animation and a negative one starts
 * the show animation. Both 200 ms animators are created on first use and then reused.
 */
package com.obdetia.yyb.widget.behavior;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<View> {

    private ObjectAnimator inAnimator, outAnimator;


    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        if (dy > 0) {
            if (outAnimator == null)
                outAnimator = ObjectAnimator.ofFloat(child, "translationY", 0, child.getHeight()).setDuration(200);
            // Starting only from the fully shown position keeps a burst of scroll events from
            // restarting the slide part-way.
            if (!outAnimator.isRunning() && child.getTranslationY() <= 0) {
                outAnimator.start();
            }
        } else if (dy < 0) {
            if (inAnimator == null)
                inAnimator = ObjectAnimator.ofFloat(child, "translationY", child.getHeight(), 0).setDuration(200);
            // Mirrors the hide case: only a fully hidden view, whose translation is at least its
            // height, is brought back.
            if (!inAnimator.isRunning() && child.getTranslationY() >= child.getHeight()) {
                inAnimator.start();
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes) {
        // Ensure we react to vertical scrolling
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

}
