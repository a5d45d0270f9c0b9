package beldaro.com.floatingvideoplayer;

import android.media.MediaPlayer;

class NextVideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final YoutubeFloatingService service;

    NextVideoCompletionListener(YoutubeFloatingService youtubeFloatingService) {
        this.service = youtubeFloatingService;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Plays the next video unless this is the last one or the video has no list position
        if (this.service.videoPosition != this.service.videoCount - 1 && this.service.videoPosition != -1) {
            // This cursor is the service's own; it is moved before the path is read.
            this.service.cursor.moveToPosition(this.service.videoPosition + 1);
            this.service.videoView.setVideoPath(this.service.cursor.getString(this.service.dataColumnIndex));
            // The position advances only in the prepared listener, so a failed load leaves
            // videoPosition unchanged.
            this.service.videoView.setOnPreparedListener(new NextVideoPreparedListener(this));
        }
    }
}
