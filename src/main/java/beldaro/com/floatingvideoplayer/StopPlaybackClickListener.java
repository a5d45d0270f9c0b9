/*
 * Closes the floating player on click by stopping video playback and then stopping the service
 * itself.
 */
package beldaro.com.floatingvideoplayer;

import android.view.View;

class StopPlaybackClickListener implements View.OnClickListener {
    final YoutubeFloatingService service;

    StopPlaybackClickListener(YoutubeFloatingService youtubeFloatingService) {
        this.service = youtubeFloatingService;
    }

    @Override
    public void onClick(View view) {
        this.service.videoView.stopPlayback();
        this.service.stopSelf();
    }
}
