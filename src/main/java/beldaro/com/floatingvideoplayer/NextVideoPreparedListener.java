/*
 * Runs when the video queued by NextVideoCompletionListener is prepared. It starts playback, sends
 * message 2 to the service handler, and advances videoPosition to match the cursor row loaded for
 * autoplay.
 */
package beldaro.com.floatingvideoplayer;

import android.media.MediaPlayer;

class NextVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final NextVideoCompletionListener completionListener;

    NextVideoPreparedListener(NextVideoCompletionListener nextVideoCompletionListener) {
        this.completionListener = nextVideoCompletionListener;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.completionListener.service.videoView.start();
        this.completionListener.service.handler.sendEmptyMessage(2);
        this.completionListener.service.videoPosition++;
    }
}
