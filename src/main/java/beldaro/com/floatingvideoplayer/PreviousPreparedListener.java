/*
 * Starts the previous video once it is prepared, sends message 2 to the service handler, and
 * decrements videoPosition so it matches the cursor row PreviousClickListener loaded.
 */
package beldaro.com.floatingvideoplayer;

import android.media.MediaPlayer;

class PreviousPreparedListener implements MediaPlayer.OnPreparedListener {
    final PreviousClickListener clickListener;

    PreviousPreparedListener(PreviousClickListener previousClickListener) {
        this.clickListener = previousClickListener;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.clickListener.service.videoView.start();
        this.clickListener.service.handler.sendEmptyMessage(2);
        this.clickListener.service.videoPosition--;
    }
}
