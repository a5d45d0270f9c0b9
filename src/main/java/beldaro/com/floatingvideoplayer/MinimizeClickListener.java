/*
 * Minimizes the floating player. It posts a notification whose tap restarts YoutubeFloatingService
 * with the current video's path, name, list position, playback offset and source type, then stops
 * playback and the service. The extra keys match the ones read on restart, so
 * ResumePreparedListener can seek back to the saved offset under videorunningduration.
 */
package beldaro.com.floatingvideoplayer;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;
import android.view.View;

class MinimizeClickListener implements View.OnClickListener {
    final YoutubeFloatingService service;

    MinimizeClickListener(YoutubeFloatingService youtubeFloatingService) {
        this.service = youtubeFloatingService;
    }

    @Override
    public void onClick(View view) {
        // The notification restarts the service at the current playback position
        PendingIntent pendingIntent = PendingIntent.getService(this.service.getBaseContext(), 0, new Intent(this.service.getBaseContext(), YoutubeFloatingService.class).putExtra("videomini_notification", 0).putExtra("videopath", this.service.videoPath).putExtra("videoname", this.service.videoName).putExtra("videoposition", this.service.videoPosition).putExtra("videorunningduration", this.service.videoView.getCurrentPosition()).putExtra("uripath", this.service.uriType), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.service.getBaseContext());
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.appicon);
        builder.setContentTitle("Floating video app");
        if (this.service.uriType == 1) {
            builder.setContentText("Click to restore your video");
        } else {
            builder.setContentText("Click to restore#" + this.service.videoName);
        }
        builder.setContentIntent(pendingIntent);
        ((NotificationManager) this.service.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, builder.build());
        this.service.videoView.stopPlayback();
        this.service.stopSelf();
    }
}
