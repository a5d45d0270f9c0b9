/*
 * Moves the floating window with the finger. ACTION_DOWN saves the window's x and y and the raw
 * touch point. Each ACTION_MOVE adds the finger's offset to the saved origin and updates the
 * window layout.
 */
package beldaro.com.floatingvideoplayer;

import android.view.MotionEvent;
import android.view.View;

class WindowDragTouchListener implements View.OnTouchListener {
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;
    final YoutubeFloatingService service;

    WindowDragTouchListener(YoutubeFloatingService youtubeFloatingService) {
        this.service = youtubeFloatingService;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.initialX = this.service.windowParams.x;
                this.initialY = this.service.windowParams.y;
                this.initialTouchX = motionEvent.getRawX();
                this.initialTouchY = motionEvent.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                return true;
            case MotionEvent.ACTION_MOVE:
                // Offsets are measured from the down point, not the last move, so truncation
                // doesn't build up. For example, starting at x 100 and moving 40.6 px right gives
                // x 140.
                this.service.windowParams.x = this.initialX + ((int) (motionEvent.getRawX() - this.initialTouchX));
                this.service.windowParams.y = this.initialY + ((int) (motionEvent.getRawY() - this.initialTouchY));
                this.service.windowManager.updateViewLayout(this.service.rootView, this.service.windowParams);
                return true;
            // Other actions return false, so they are not consumed.
            default:
                return false;
        }
    }
}
