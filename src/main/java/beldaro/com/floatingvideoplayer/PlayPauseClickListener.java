package beldaro.com.floatingvideoplayer;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    final YoutubeFloatingService service;

    PlayPauseClickListener(YoutubeFloatingService youtubeFloatingService) {
        this.service = youtubeFloatingService;
    }

    @Override
    public void onClick(View view) {
        // videoView is null after a playback error, so taps then do nothing. The icon shows the
        // action that the next tap takes.
        if (this.service.videoView != null) {
            // Message 2 is sent both when pausing and when resuming.
            this.service.handler.sendEmptyMessage(2);
            if (this.service.videoView.isPlaying()) {
                this.service.videoView.pause();
                this.service.pauseButton.setImageResource(R.drawable.ic_media_play);
                return;
            }
            this.service.videoView.start();
            this.service.pauseButton.setImageResource(R.drawable.ic_media_pause);
        }
    }
}
