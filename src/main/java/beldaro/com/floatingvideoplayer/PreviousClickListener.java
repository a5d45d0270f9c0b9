/*
 * Steps back to the previous video in the cursor list unless the current one is first or has no
 * list position (-1). PreviousPreparedListener decrements videoPosition once the earlier file is
 * prepared.
 */
package beldaro.com.floatingvideoplayer;

import android.view.View;

class PreviousClickListener implements View.OnClickListener {
    final YoutubeFloatingService service;

    PreviousClickListener(YoutubeFloatingService youtubeFloatingService) {
        this.service = youtubeFloatingService;
    }

    @Override
    public void onClick(View view) {
        if (this.service.videoPosition != 0 && this.service.videoPosition != -1) {
            this.service.cursor.moveToPosition(this.service.videoPosition - 1);
            this.service.videoView.setVideoPath(this.service.cursor.getString(this.service.dataColumnIndex));
            this.service.videoView.setOnPreparedListener(new PreviousPreparedListener(this));
        }
    }
}
