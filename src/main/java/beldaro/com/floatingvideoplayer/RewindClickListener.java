/*
 * Moves the floating player back 5 seconds when clicked, then redraws the seek bar and time labels
 * at once and sends message 2 to restart the periodic refresh.
 */
package beldaro.com.floatingvideoplayer;

import android.view.View;

class RewindClickListener implements View.OnClickListener {
	
	final YoutubeFloatingService service;
	
	RewindClickListener(YoutubeFloatingService svc)
    {
        service = svc;
    }

	   @Override
		public void onClick(View v) {
		        if (service.videoView != null)
		        {
		            int pos = service.videoView.getCurrentPosition();
		            pos -= 5000; // milliseconds
		            service.videoView.seekTo(pos);
		            service.updateProgress();
		            service.handler.sendEmptyMessage(2);
		        }
		}
	
}
