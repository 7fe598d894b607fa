/*
 * Turns the raw touch events of one view into gesture callbacks. ACTION_DOWN records the start
 * point and posts the longClick runnable on the main looper after the system long-press timeout.
 * ACTION_MOVE starts a drag once the finger passes the touch slop, cancels the pending long click
 * and reports each move as a delta. ACTION_UP cancels the long click, reports the release, and
 * reports a click only when the gesture was neither a drag nor a long click. The flags moved and
 * longClicked link these steps, and each ACTION_DOWN resets them.
 */
package com.lorbetix.prayercounter.Widget;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the touches on one view into clicks, long clicks and moves for its callbacks.
 */
public class TouchManager implements View.OnTouchListener {

    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean moved, longClicked;

    private final Runnable longClick = new Runnable() {
        @Override
        public void run() {
            longClicked = true;
            // The loop walks a copy, so a callback may add more callbacks while it runs without
            // breaking the iteration.
            for (Callback callback : new ArrayList<>(callbacks)) {
                // Moves are tracked only after the long click has been cancelled, so when this
                // runs lastX and lastY still hold the down position.
                callback.onLongClick(lastX, lastY);
            }
        }
    };

    public TouchManager(View view) {
        // The slop is in pixels, scaled for the density of the view's display.
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        // Building a TouchManager is enough to take over the view's touches, and it replaces any
        // listener the view had before.
        view.setOnTouchListener(this);
    }

    /**
     * Adds a callback; each one is told of every gesture, in the order they were added.
     */
    public TouchManager callback(Callback callback) {
        callbacks.add(callback);
        return this;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates: the window moves under the finger while it is dragged.
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = longClicked = false;
                handler.postDelayed(longClick, ViewConfiguration.getLongPressTimeout());
                for (Callback callback : callbacks) callback.onTouched(x, y);
                // Returning true for the down event is what lets the view go on to receive the
                // MOVE and UP events of the same gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the down point, not the last move. Example: with a
                // slop of 8, a finger 6 px right and 6 px down gives hypot 8.49, which starts the
                // drag. Once a long click has fired, the gesture never becomes a drag.
                if (!moved && !longClicked && Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                    handler.removeCallbacks(longClick);
                }
                if (moved) {
                    // The first delta is measured from the down point, so the distance travelled
                    // inside the slop is not lost. Example: down at x 100, first move past the
                    // slop at 110, so diffX is 10.
                    for (Callback callback : callbacks) callback.onMoved(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longClick);
                // onReleased fires on every UP, including after drags and long clicks; only the
                // click below depends on the flags.
                for (Callback callback : callbacks) callback.onReleased(x, y);
                if (!moved && !longClicked) {
                    for (Callback callback : callbacks) callback.onClick(x, y);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only drops the pending long click; callbacks get no release
                // or click.
                handler.removeCallbacks(longClick);
                return true;
        }
        return false;
    }

    public interface Callback {
        void onTouched(float x, float y);

        void onReleased(float x, float y);

        void onClick(float x, float y);

        void onLongClick(float x, float y);

        /**
         * The finger moved by diffX, diffY pixels since the last call.
         */
        void onMoved(float diffX, float diffY);

        void onTouchOutside();

        void onAnimationCompleted();
    }

    /**
     * Empty implementations, so a caller overrides only the gestures it handles.
     */
    public static class SimpleCallback implements Callback {
        @Override
        public void onTouched(float x, float y) {
        }

        @Override
        public void onReleased(float x, float y) {
        }

        @Override
        public void onClick(float x, float y) {
        }

        @Override
        public void onLongClick(float x, float y) {
        }

        @Override
        public void onMoved(float diffX, float diffY) {
        }

        @Override
        public void onTouchOutside() {
        }

        @Override
        public void onAnimationCompleted() {
        }
    }

    /**
     * PrayerService declares fields of this type; the bubble itself needs no bounds check.
     */
    public interface BoundsChecker {
    }
}
