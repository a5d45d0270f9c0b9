/*
 * On a playback error, clears the service's videoView, which the null checks in other listeners
 * treat as having no player, then stops the service.
 */
package beldaro.com.floatingvideoplayer;

import android.media.MediaPlayer;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    final YoutubeFloatingService service;

    PlaybackErrorListener(YoutubeFloatingService youtubeFloatingService) {
        this.service = youtubeFloatingService;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.service.videoView = null;
        this.service.stopSelf();
        return false;
    }
}
