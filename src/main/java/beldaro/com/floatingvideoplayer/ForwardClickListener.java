/*
 * Skips the floating player 15 seconds ahead when clicked, then redraws the seek bar and time
 * labels and restarts the service's once-a-second refresh.
 */
package beldaro.com.floatingvideoplayer;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
	
	final YoutubeFloatingService service;
	
	ForwardClickListener(YoutubeFloatingService svc)
    {
        service = svc;
    }
	   @Override
		public void onClick(View v) {
		   if (service.videoView != null)
		    {
		        int pos = service.videoView.getCurrentPosition();
		        pos += 15000; // milliseconds
		        service.videoView.seekTo(pos);
		        service.updateProgress();
		        service.handler.sendEmptyMessage(2);
		    }
		}
}
