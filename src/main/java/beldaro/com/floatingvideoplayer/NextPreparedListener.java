/*
 * Starts the next video once it is prepared, sends message 2 to the service handler, and only then
 * advances videoPosition, so the stored index moves after the new video is ready.
 */
package beldaro.com.floatingvideoplayer;

import android.media.MediaPlayer;

class NextPreparedListener implements MediaPlayer.OnPreparedListener {
    final NextClickListener clickListener;

    NextPreparedListener(NextClickListener nextClickListener) {
        this.clickListener = nextClickListener;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.clickListener.service.videoView.start();
        this.clickListener.service.handler.sendEmptyMessage(2);
        this.clickListener.service.videoPosition++;
    }
}
