package com.velsalor.beapp;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds a view's touch events to a GestureDetector and forwards flings to the action.
 */
public class GestureManager
{
    private Context context;
    private GestureDetector gestureDetector;
    private GestureAction action;
    private String TAG;
    private View view; // Unused

    public GestureManager(Context context, GestureAction gestureAction)
    {
        this.context = context;
        this.action = gestureAction;
        this.TAG = this.getClass().getSimpleName();
        this.initGestureDetector();
    }

    public void setGestureListener(View view)
    {
        this.view = view;
        Log.e(this.TAG, "setGestureListener: " + view.getClass().getName());
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // onDown returns true, so ACTION_DOWN is consumed here and the rest of the
                // gesture reaches onFling even on a view that does not consume it itself.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Gesture direction
     */
    public enum GestureDirection
    {
        /**
         * Direction of gesture, left to right (0 degrees)
         */
        LEFT_TO_RIGHT(0),
        /**
         * Direction of gesture, from upper left to lower right corner (45 degrees)
         */
        LEFT_TOP_TO_RIGHT_BOTTOM(1),
        /**
         * Direction of gesture, from top to bottom (90 degrees)
         */
        TOP_TO_BOTTOM(2),
        /**
         * Direction of gesture, from upper right to lower left corner (135 degrees)
         */
        RIGHT_TOP_TO_LEFT_BOTTOM(3),
        /**
         * Direction of gesture, right to left (180 degrees)
         */
        RIGHT_TO_LEFT(4),
        /**
         * Gesture direction, from lower right to upper left corner (-135 degrees)
         */
        RIGHT_BOTTOM_TO_LEFT_TOP(-3),
        /**
         * The direction of gesture, from bottom to top (-90 degrees)
         */
        BOTTOM_TO_TOP(-2),
        /**
         * The direction of gesture, from the lower left to the upper right corner (-45 degrees)
         */
        LEFT_BOTTOM_TO_RIGHT_TOP(-1);

        /**
         * Code times 45 is the gesture angle in degrees, with y growing downward on screen.
         */
        private int direction;

        GestureDirection(int direction)
        {
            this.direction = direction;
        }

        public int getDirection()
        {
            return direction;
        }

        /**
         * Find GestureDirection enumeration by integer code
         *
         * @param direction direction
         * @return GestureDirection
         */
        public static GestureDirection valueOf(double direction)
        {
            // The cast truncates toward zero; e.g. 1.9 gives 1.
            return valueOf((int) direction);
        }

        /**
         * Find GestureDirection enumeration by integer tags
         *
         * @param direction
         * @return
         */
        public static GestureDirection valueOf(int direction)
        {
            switch (direction)
            {
                case -3:
                    return RIGHT_BOTTOM_TO_LEFT_TOP;
                case -2:
                    return BOTTOM_TO_TOP;
                case -1:
                    return LEFT_BOTTOM_TO_RIGHT_TOP;
                case 0:
                    return LEFT_TO_RIGHT;
                case 1:
                    return LEFT_TOP_TO_RIGHT_BOTTOM;
                case 2:
                    return TOP_TO_BOTTOM;
                case 3:
                    return RIGHT_TOP_TO_LEFT_BOTTOM;
                case 4:
                // atan2 ranges from -180 to 180 degrees, so both -4 and 4 mean a leftward fling;
                // e.g. -170 degrees gives level -3.78, which rounds to -4.
                case -4:
                    return RIGHT_TO_LEFT;
            }
            // onFling only produces codes -4 to 4, all of which are mapped above.
            return null;
        }
    }

    /**
     * Gesture action recall
     */
    public static class GestureAction
    {
    }

    /**
     * Sliding action
     */
    public static class FlingAction extends GestureAction
    {
        /**
         * This method is executed when a sliding gesture is triggered
         *
         * @param direction Sliding direction
         * @param speed     Average velocity
         */
        public boolean onFling(GestureDirection direction, float speed)
        {
            return false;
        }

        /**
         * This method is executed when a sliding gesture is triggered
         *
         * @param direction Sliding direction
         * @param speed     Average velocity
         * @param origin    Initial down key position
         * @param distance  Sliding distance
         */
        public boolean onFling(GestureDirection direction, float speed, PointF origin, float distance)
        {
            return false;
        }
    }

    /**
     * Initialize gesture detector
     */
    private void initGestureDetector()
    {
        gestureDetector = new GestureDetector(context, onGestureListener);
    }

    /**
     * Gesture monitoring
     */
    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener()
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e)
        {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();

            // Gets the direction mark of the gesture
            double angle = Math.atan2(dy, dx) * 180 / Math.PI;
            // Each direction covers 45 degrees centred on its angle; e.g. dx = -100, dy = 10 gives
            // about 174.3 degrees, level 3.87, rounding to 4 (RIGHT_TO_LEFT).
            double level = angle / 45.0;  // Direction distribution of each gesture (45 degrees)
            // Math.round round
            GestureDirection direction = GestureDirection.valueOf(Math.round(level));
            float speed, distance;
            switch (direction)
            {
                case LEFT_TO_RIGHT:             // Direction of gesture, left to right (0 degrees)
                case RIGHT_TO_LEFT:             // Direction of gesture, right to left (180 degrees)
                    speed = Math.abs(velocityX);
                    distance = Math.abs(dx);    // Absolute value of laterally displaced
                    break;
                case TOP_TO_BOTTOM:             // Direction of gesture, from top to bottom (90 degrees)
                case BOTTOM_TO_TOP:             // Direction of gesture, from bottom to top (-90 degrees)
                    // Vertical move
                    speed = Math.abs(velocityY);
                    distance = Math.abs(dy);    // Absolute of vertical displacement
                    break;
                default:
                    // For diagonals, speed is the vector magnitude, e.g. vx 300 and vy 400 give
                    // 500.
                    speed = (float) Math.sqrt(Math.abs(velocityX * velocityX + velocityY * velocityY));    // Average speed after mixing two directions (average speed of gesture)
                    distance = (float) Math.sqrt(Math.abs((e1.getX() - e2.getX()) * (e1.getX() - e2.getX()) + (e1.getY() - e2.getY()) * (e1.getY() - e2.getY()))); // Absolute displacement after (real) two directions are mixed
                    break;
            }

            // action must be a FlingAction or this cast throws; only the four-argument onFling is
            // called here.
            return ((FlingAction) action).onFling(direction, speed, new PointF(e1.getX(), e1.getY()), distance);
        }
    };
}
