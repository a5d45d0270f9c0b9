/*
 * Connects the floating player's seek bar to playback, so that only drags by the user seek the
 * video in proportion. While the thumb is held, the service's isSeeking flag is set and pending
 * handler message 2 is removed. Both are restored on release, after a progress refresh.
 */
package beldaro.com.floatingvideoplayer;

import android.widget.SeekBar;

class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final YoutubeFloatingService service;

    ProgressSeekBarListener(YoutubeFloatingService youtubeFloatingService) {
        this.service = youtubeFloatingService;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.service.videoView != null && fromUser) {
            // The seek bar runs from 0 to 1000
            long position = ((long) this.service.videoView.getDuration() * progress) / 1000;
            this.service.videoView.seekTo((int) position);
            if (this.service.currentTimeView != null) {
                this.service.currentTimeView.setText(this.service.formatTime((int) position));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.service.isSeeking = true;
        this.service.handler.removeMessages(2);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.service.isSeeking = false;
        this.service.updateProgress();
        this.service.handler.sendEmptyMessage(2);
    }
}
