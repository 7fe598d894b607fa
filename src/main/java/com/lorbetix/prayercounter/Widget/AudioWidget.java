package com.lorbetix.prayercounter.Widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * The floating counter: a bubble in its own overlay window. A tap toggles it between COLLAPSED and
 * EXPANDED, a long press hides it (REMOVED) and dragging moves it; each is told to the state
 * listener.
 */
public class AudioWidget {

    /**
     * Set when the theme colour changes, so the next show builds the bubble in the new colour.
     */
    public static boolean needsReinit;

    public enum State {
        COLLAPSED, EXPANDED, REMOVED
    }

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final ExpandCollapseWidget expandCollapseWidget;
    private final TouchManager touchManager;
    private final Controller controller = new Controller();
    private OnWidgetStateChangedListener stateListener;
    private State state = State.COLLAPSED;
    private boolean shown;

    private AudioWidget(Builder builder) {
        Context context = builder.context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        expandCollapseWidget = new ExpandCollapseWidget(context, builder.darkColor, builder.lightColor,
                builder.crossColor, builder.crossOverlappedColor);
        int size = Math.round(64 * context.getResources().getDisplayMetrics().density);
        params = new WindowManager.LayoutParams(size, size, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        touchManager = new TouchManager(expandCollapseWidget).callback(new TouchManager.SimpleCallback() {
            @Override
            public void onTouched(float x, float y) {
                expandCollapseWidget.setPressed(true);
            }

            @Override
            public void onReleased(float x, float y) {
                expandCollapseWidget.setPressed(false);
            }

            @Override
            public void onClick(float x, float y) {
                state = state == State.EXPANDED ? State.COLLAPSED : State.EXPANDED;
                expandCollapseWidget.setExpanded(state == State.EXPANDED);
                if (stateListener != null) stateListener.onWidgetStateChanged(state);
            }

            @Override
            public void onLongClick(float x, float y) {
                expandCollapseWidget.setPressed(false);
                hide();
            }

            @Override
            public void onMoved(float diffX, float diffY) {
                params.x += Math.round(diffX);
                params.y += Math.round(diffY);
                windowManager.updateViewLayout(expandCollapseWidget, params);
                if (stateListener != null) stateListener.onWidgetPositionChanged(params.x, params.y);
            }
        });
    }

    /**
     * The touch manager of the bubble: callbacks added to it hear every gesture after the widget.
     */
    public TouchManager touchManager() {
        return touchManager;
    }

    public Controller controller() {
        return controller;
    }

    /**
     * Shows the bubble with its top-left corner at x, y (pixels); nothing happens when it is shown.
     */
    public void show(int x, int y) {
        if (shown) return;
        params.x = x;
        params.y = y;
        windowManager.addView(expandCollapseWidget, params);
        shown = true;
    }

    /**
     * Removes the bubble and tells the state listener REMOVED; nothing happens when it is hidden.
     */
    public void hide() {
        if (!shown) return;
        windowManager.removeView(expandCollapseWidget);
        shown = false;
        if (stateListener != null) stateListener.onWidgetStateChanged(State.REMOVED);
    }

    public boolean isShown() {
        return shown;
    }

    public class Controller {

        /**
         * Kept for the listener's owner; the bubble has no playback controls that would call it.
         */
        public void onControlsClickListener(OnControlsClickListener listener) {
        }

        public void onWidgetStateChangedListener(OnWidgetStateChangedListener listener) {
            stateListener = listener;
        }

        /**
         * Expands the bubble without counting it as a tap.
         */
        public void start() {
            state = State.EXPANDED;
            expandCollapseWidget.setExpanded(true);
        }
    }

    public static class Builder {
        private final Context context;
        private int darkColor, lightColor, crossColor, crossOverlappedColor;

        public Builder(Context context) {
            // The application context: the widget may outlive the screen that built it.
            this.context = context.getApplicationContext();
        }

        public Builder darkColor(int color) {
            darkColor = color;
            return this;
        }

        public Builder lightColor(int color) {
            lightColor = color;
            return this;
        }

        public Builder crossColor(int color) {
            crossColor = color;
            return this;
        }

        public Builder crossOverlappedColor(int color) {
            crossOverlappedColor = color;
            return this;
        }

        public AudioWidget build() {
            return new AudioWidget(this);
        }
    }

    public interface OnControlsClickListener {
        boolean onPlaylistClicked();

        void onPlaylistLongClicked();

        void onPreviousClicked();

        void onPreviousLongClicked();

        boolean onPlayPauseClicked();

        void onPlayPauseLongClicked();

        void onNextClicked();

        void onNextLongClicked();

        void onAlbumClicked();

        void onAlbumLongClicked();
    }

    public interface OnWidgetStateChangedListener {
        void onWidgetStateChanged(State state);

        void onWidgetPositionChanged(int x, int y);
    }
}
