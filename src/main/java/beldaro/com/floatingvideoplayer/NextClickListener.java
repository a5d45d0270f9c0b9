/*
 * Skips to the next video in the cursor list. It loads the following row's file path into the
 * video view and leaves the position increment to NextPreparedListener, which runs once the new
 * video is ready.
 */
package beldaro.com.floatingvideoplayer;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final YoutubeFloatingService service;

    NextClickListener(YoutubeFloatingService youtubeFloatingService) {
        this.service = youtubeFloatingService;
    }

    @Override
    public void onClick(View view) {
        if (this.service.videoPosition != this.service.videoCount - 1 && this.service.videoPosition != -1) {
            this.service.cursor.moveToPosition(this.service.videoPosition + 1);
            this.service.videoView.setVideoPath(this.service.cursor.getString(this.service.dataColumnIndex));
            this.service.videoView.setOnPreparedListener(new NextPreparedListener(this));
        }
    }
}
