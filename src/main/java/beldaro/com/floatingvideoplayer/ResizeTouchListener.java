/*
 * Resizes the floating window as the finger drags. ACTION_DOWN records the raw touch point and the
 * root view's measured size. Each ACTION_MOVE sets the window params to that size plus the
 * finger's offset and updates the window layout, and ResizeDelayRunnable applies the video's
 * dimensions afterwards.
 */
package beldaro.com.floatingvideoplayer;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class ResizeTouchListener implements View.OnTouchListener {
    int deltaX;
    int deltaY;
    int downRawX;
    int downRawY;
    int initialHeight;
    int initialWidth;
    final YoutubeFloatingService service;

    ResizeTouchListener(YoutubeFloatingService youtubeFloatingService) {
        this.service = youtubeFloatingService;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downRawX = (int) motionEvent.getRawX();
                this.downRawY = (int) motionEvent.getRawY();
                this.initialWidth = this.service.rootView.getMeasuredWidth();
                this.initialHeight = this.service.rootView.getMeasuredHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                this.deltaX = ((int) motionEvent.getRawX()) - this.downRawX;
                this.deltaY = ((int) motionEvent.getRawY()) - this.downRawY;
                // For example, a 600 x 900 window dragged 50 right and 100 down becomes 650 x
                // 1000, and negative offsets shrink it.
                this.service.windowParams.width = this.initialWidth + this.deltaX;
                this.service.windowParams.height = this.initialHeight + this.deltaY;
                this.service.videoView.getLayoutParams().width = this.service.windowParams.width;
                // Each move posts a new runnable 300 ms later, so several can be pending at once
                // during a drag.
                new Handler().postDelayed(new ResizeDelayRunnable(this), 300);
                this.service.windowManager.updateViewLayout(this.service.rootView, this.service.windowParams);
                break;
        }
        return true;
    }
}
