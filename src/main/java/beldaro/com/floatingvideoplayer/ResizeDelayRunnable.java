package beldaro.com.floatingvideoplayer;

class ResizeDelayRunnable implements Runnable {
    final ResizeTouchListener touchListener;

    ResizeDelayRunnable(ResizeTouchListener resizeTouchListener) {
        this.touchListener = resizeTouchListener;
    }

    @Override
    public void run() {
        // Reads windowParams when it runs, so it applies the latest size, not the size at posting.
        // videoView is null after a playback error, so a runnable still pending then does nothing.
        if (this.touchListener.service.videoView != null)
            this.touchListener.service.videoView.setVideoDimensions(this.touchListener.service.windowParams.width, this.touchListener.service.windowParams.height - 400);
    }
}
