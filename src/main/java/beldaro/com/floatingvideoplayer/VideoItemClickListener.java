/*
 * Plays the tapped grid item in the floating player. It moves the activity's cursor to the item's
 * row and reads the file path and display name. It then stops any running YoutubeFloatingService
 * and starts it again with those extras, the list position and uripath 0.
 */
package beldaro.com.floatingvideoplayer;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

class VideoItemClickListener implements AdapterView.OnItemClickListener {
    final HomeScreenActivity activity;

    VideoItemClickListener(HomeScreenActivity homeScreenActivity) {
        this.activity = homeScreenActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Column indexes are looked up again on each click because SearchQueryListener replaces
        // the cursor whenever the search text changes.
        this.activity.dataColumnIndex = this.activity.cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
        this.activity.displayNameColumnIndex = this.activity.cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME);
        this.activity.cursor.moveToPosition(position);
        if (this.activity.isServiceRunning(YoutubeFloatingService.class)) {
            this.activity.getBaseContext().stopService(new Intent(this.activity.getBaseContext(), YoutubeFloatingService.class));
        }
        String videoPath = this.activity.cursor.getString(this.activity.dataColumnIndex);
        String videoName = this.activity.cursor.getString(this.activity.displayNameColumnIndex);
        Intent intent = new Intent(this.activity.getBaseContext(), YoutubeFloatingService.class);
        intent.putExtra("videopath", videoPath);
        intent.putExtra("videoname", videoName);
        // The grid position is passed as the list position, and it is the same value that
        // moveToPosition used above.
        intent.putExtra("videoposition", position);
        intent.putExtra("uripath", 0);
        this.activity.startService(intent);
    }
}
