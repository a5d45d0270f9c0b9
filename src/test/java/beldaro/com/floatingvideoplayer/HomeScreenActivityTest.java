/*
 * Drives HomeScreenActivity through the phone host: each test fills the media store with rows,
 * launches the activity and checks the grid, search, cursor closing, a tap on a cell and the
 * intents handed to YoutubeFloatingService. Service starts are read back from the shadow
 * application in the order they were queued, so runStartedService only works after the activity
 * has asked for the start. The formatting helpers are checked directly against worked values.
 */
package beldaro.com.floatingvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

public class HomeScreenActivityTest extends PhoneHost {

    /**
     * Reads the text of one view inside a grid cell; position is a child index, so only cells that
     * are currently laid out can be read.
     */
    private static String cellText(GridView grid, int position, int id) {
        return ((TextView) grid.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void launcherStartShowsActionBarAndGridWithThumbnail() throws Exception {
        // 83000 ms is 1 min 23 s and 1500000 bytes is 1.5 MB in decimal units, which gives the
        // "1:23   1.5 MB" line checked below; the uri is kept because its last segment is the id
        // the thumbnail row refers to.
        Uri a = insertVideo("/sdcard/a.mp4", "a.mp4", 83000, 1500000);
        insertVideo("/sdcard/b.mp4", "b.mp4", 5000, 999);
        File thumb = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        FileOutputStream out = new FileOutputStream(thumb);
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The thumbnail row points at a real PNG in the cache dir and names its video by id; only
        // a gets such a row, so b has no thumbnail.
        insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, "_data", thumb.getPath(),
                "video_id", a.getLastPathSegment());

        HomeScreenActivity activity = launch();

        assertTrue(activity.getActionBar().isShowing());
        GridView grid = (GridView) activity.findViewById(R.id.gridview_video);
        assertEquals(2, grid.getChildCount());
        assertEquals("a.mp4", cellText(grid, 0, R.id.name));
        assertEquals("1:23   1.5 MB", cellText(grid, 0, R.id.date));
        assertEquals("b.mp4", cellText(grid, 1, R.id.name));
        ImageView thumbnail = (ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail);
        // The thumbnail loads off the main thread, so poll for up to two seconds instead of
        // checking once.
        assertTrue(await(() -> thumbnail.getDrawable() != null));
        // Rebinding cell 0's view for row 1 checks that a recycled view drops the old thumbnail
        // when the new row has none.
        grid.getAdapter().getView(1, grid.getChildAt(0), grid);  // recycled for b, which has none
        assertNull(thumbnail.getDrawable());
        assertNull(((ImageView) grid.getChildAt(1).findViewById(R.id.thumbnail)).getDrawable());
        // On a plain launch the banner stays gone and the progress wheel stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_wheel).getVisibility());
        assertEquals(activity.getString(R.string.exitapp_interstitial), activity.interstitialAd.getAdUnitId());
    }

    @Test
    public void searchRequeriesByNameAndShowcaseShowsOnFirstStartOnly() {
        insertVideo("/sdcard/my_cat.mp4", "my_cat.mp4", 1000, 1000);
        insertVideo("/sdcard/dog.mp4", "dog.mp4", 1000, 1000);
        HomeScreenActivity activity = launch();
        assertNotNull(showcase(activity));
        GridView grid = (GridView) activity.findViewById(R.id.gridview_video);

        // Setting the query without submitting is expected to requery by name; idling lets the
        // requery land before the grid is counted, and clearing the query brings both rows back.
        activity.searchView.setQuery("cat", false);
        ShadowLooper.idleMainLooper();
        assertEquals(1, grid.getChildCount());
        assertEquals("my_cat.mp4", cellText(grid, 0, R.id.name));

        activity.searchView.setQuery("", false);
        ShadowLooper.idleMainLooper();
        assertEquals(2, grid.getChildCount());

        // A second launch within the same test finds the first start already recorded, so no
        // showcase appears.
        assertNull(showcase(launch()));
    }

    @Test
    public void cursorsCloseOnceBoundReplacedOrDestroyed() {
        insertVideo("/sdcard/my_cat.mp4", "my_cat.mp4", 1000, 1000);
        insertVideo("/sdcard/dog.mp4", "dog.mp4", 1000, 1000);
        ActivityController<HomeScreenActivity> controller =
                launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        controller.get().searchView.setQuery("cat", false);
        ShadowLooper.idleMainLooper();
        Cursor current = controller.get().cursor;
        // Launch and the search have produced several cursors; each one except the cursor the
        // activity still holds must already be closed.
        assertTrue(cursors.size() > 4);
        for (Cursor cursor : cursors) {
            assertEquals(cursor != current, cursor.isClosed());
        }
        // Destroy is the only step left that can close the cursor that is still bound.
        controller.pause().stop().destroy();
        assertTrue(current.isClosed());
    }

    @Test
    public void tapOnCellStopsRunningPlayerAndPlaysThatRow() {
        insertVideo("/sdcard/a.mp4", "a.mp4", 1000, 1000);
        insertVideo("/sdcard/b.mp4", "b.mp4", 1000, 1000);
        HomeScreenActivity activity = launch();
        // Reporting the floating service as running makes the tap stop it before starting the new
        // one.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, YoutubeFloatingService.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        GridView grid = (GridView) activity.findViewById(R.id.gridview_video);

        // Row 1 is b.mp4, since rows come back in insertion order here.
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        assertEquals(YoutubeFloatingService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        Intent started = shadowOf(activity.getApplication()).peekNextStartedService();
        assertEquals("b.mp4", started.getStringExtra("videoname"));
        // The -9 defaults make a missing extra fail the check instead of matching 0; videoposition
        // is expected to be the row index and uripath 0 for a grid row.
        assertEquals(1, started.getIntExtra("videoposition", -9));
        assertEquals(0, started.getIntExtra("uripath", -9));
        YoutubeFloatingService service = runStartedService().get();
        assertEquals("/sdcard/b.mp4", shadowOf(service.videoView).getVideoPath());
    }

    @Test
    public void videoFromAnotherAppPlaysItsUriWhileGridShows() {
        insertVideo("/sdcard/a.mp4", "a.mp4", 1000, 1000);
        Uri video = Uri.parse("content://other.app/videos/7");
        // An ACTION_VIEW for another app's content uri still shows the grid, while the service
        // gets uripath 2 and plays the uri itself rather than a file path.
        HomeScreenActivity activity = launch(new Intent(Intent.ACTION_VIEW).setDataAndType(video, "video/mp4")).get();

        assertEquals(1, ((GridView) activity.findViewById(R.id.gridview_video)).getChildCount());
        Intent started = shadowOf(activity.getApplication()).peekNextStartedService();
        assertEquals(2, started.getIntExtra("uripath", -9));
        assertEquals(video.toString(), shadowOf(runStartedService().get().videoView).getVideoURIString());
    }

    @Test
    public void backFinishesAndBannerFollowsTheLifecycle() {
        ActivityController<HomeScreenActivity> controller =
                launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The pause and resume round trip drives the banner through its lifecycle calls before
        // back is pressed; the final destroy must not fail either.
        controller.pause().resume();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void formatDurationRules() {
        HomeScreenActivity activity = launch();
        // 7000 ms gives zero-padded "00:07", 83000 ms gives "1:23", and 3725000 ms is 1 h 2 min 5
        // s.
        assertEquals("00:07", activity.formatDuration(7000));
        assertEquals("1:23", activity.formatDuration(83000));
        assertEquals("1:02:05", activity.formatDuration(3725000));
    }

    @Test
    public void formatFileSizeRules() {
        // 1500000 / 1000 / 1000 = 1.5 with decimal units, 1536 / 1024 = 1.5 KiB with binary units,
        // and 999 stays below one unit so it prints in bytes.
        assertEquals("1.5 MB", HomeScreenActivity.formatFileSize(1500000, true));
        assertEquals("1.5 KiB", HomeScreenActivity.formatFileSize(1536, false));
        assertEquals("999 B", HomeScreenActivity.formatFileSize(999, true));
    }

    @Test
    public void isVideoFileRules() {
        // Only the extension is judged: a text file and a name with no extension are both
        // rejected.
        assertTrue(HomeScreenActivity.isVideoFile("/sdcard/movie.mp4"));
        assertFalse(HomeScreenActivity.isVideoFile("notes.txt"));
        assertFalse(HomeScreenActivity.isVideoFile("/sdcard/movie"));
    }
}
