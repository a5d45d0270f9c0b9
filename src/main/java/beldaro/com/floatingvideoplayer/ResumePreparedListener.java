/*
 * Resumes a video once it is prepared. When the start intent carries a saved offset under
 * videorunningduration, as MinimizeClickListener stores it, playback seeks there before starting,
 * then message 2 goes to the service handler.
 */
package beldaro.com.floatingvideoplayer;

import android.content.Intent;
import android.media.MediaPlayer;

class ResumePreparedListener implements MediaPlayer.OnPreparedListener {
    final Intent intent;
    final YoutubeFloatingService service;

    ResumePreparedListener(YoutubeFloatingService youtubeFloatingService, Intent intent) {
        this.service = youtubeFloatingService;
        this.intent = intent;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // 803 is the default used when no playback position was passed
        if (this.intent.getIntExtra("videorunningduration", 803) != 803) {
            this.service.videoView.seekTo(this.intent.getIntExtra("videorunningduration", 803));
        }
        this.service.videoView.start();
        this.service.handler.sendEmptyMessage(2);
    }
}
