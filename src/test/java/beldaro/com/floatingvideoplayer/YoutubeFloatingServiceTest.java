/*
 * Exercises YoutubeFloatingService as a tap on the home screen starts it: setup inserts three
 * rows, taps the second and runs the queued start, so each test begins with b.mp4 loaded at row 1
 * and a 120 s duration on the shadow player. The shadow never prepares on its own, so prepared
 * fires the listener by hand, and only then does playback start and the row index move. Tests
 * reach the overlay's views through rootView, its window through windowManager and windowParams,
 * and the progress refresh loop through handler.
 */
package beldaro.com.floatingvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

public class YoutubeFloatingServiceTest extends PhoneHost {

    private ServiceController<YoutubeFloatingService> controller;
    private YoutubeFloatingService service;
    private ShadowVideoView player;

    @Before
    public void playSecondRowOfThree() {
        insertVideo("/sdcard/a.mp4", "a.mp4", 1000, 1000);
        insertVideo("/sdcard/b.mp4", "b.mp4", 1000, 1000);
        insertVideo("/sdcard/c.mp4", "c.mp4", 1000, 1000);
        GridView grid = (GridView) launch().findViewById(R.id.gridview_video);
        // Row 1 is b.mp4; a, b and c sit in rows 0 to 2 in insertion order.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        useService(runStartedService());
    }

    private void useService(ServiceController<YoutubeFloatingService> started) {
        controller = started;
        service = started.get();
        player = shadowOf(service.videoView);
        // A fixed 120000 ms duration gives the bar and labels a known scale; with 1000 bar steps,
        // 30000 ms maps to 250.
        player.setDuration(120000);
    }

    private void prepared() {
        // Fire the prepared callback by hand, then idle so whatever it posts runs.
        player.getOnPreparedListener().onPrepared(null);
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        service.rootView.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) service.rootView.findViewById(id)).getText().toString();
    }

    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    private static Notification restoreNotification() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is where the minimize notification is expected.
        return shadowOf(notifications).getNotification(0);
    }

    private boolean overlayShown() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.windowManager);
        // The overlay counts as shown while the window manager still holds rootView.
        return windowManager.getViews().contains(service.rootView);
    }

    @Test
    public void opensOverlayAndRefreshesProgressEachSecondWhilePlaying() {
        assertTrue(overlayShown());
        assertEquals("/sdcard/b.mp4", player.getVideoPath());
        // Playback starts at 0 and the 120000 ms total shows as "02:00".
        prepared();
        assertTrue(service.videoView.isPlaying());
        assertEquals(0, service.videoView.getCurrentPosition());
        assertEquals("02:00", text(R.id.time));
        assertEquals("00:00", text(R.id.time_current));

        service.videoView.seekTo(30000);
        // One second later the refresh has run: 30000 / 120000 × 1000 = 250 on the bar, "00:30" on
        // the label, and message 2 is queued again for the next second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(250, ((SeekBar) service.rootView.findViewById(R.id.mediacontroller_progress)).getProgress());
        assertEquals("00:30", text(R.id.time_current));
        assertTrue(service.handler.hasMessages(2));

        service.videoView.pause();
        // Once paused, the next refresh does not queue message 2 again, so the loop ends.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(service.handler.hasMessages(2));
    }

    @Test
    public void controlsPlayPauseRewindForwardAndSeekBar() {
        prepared();
        ImageButton pause = (ImageButton) service.rootView.findViewById(R.id.pause);
        click(R.id.pause);
        assertFalse(service.videoView.isPlaying());
        // The button's icon flips between the play and pause drawables with each click.
        assertEquals(R.drawable.ic_media_play, shadowOf(pause.getDrawable()).getCreatedFromResId());
        click(R.id.pause);
        assertTrue(service.videoView.isPlaying());
        assertEquals(R.drawable.ic_media_pause, shadowOf(pause.getDrawable()).getCreatedFromResId());

        service.videoView.seekTo(60000);
        // Rewind steps back 5 s (60000 to 55000) and fast-forward steps ahead 15 s (55000 to
        // 70000).
        click(R.id.rew);
        assertEquals(55000, service.videoView.getCurrentPosition());
        click(R.id.ffwd);
        assertEquals(70000, service.videoView.getCurrentPosition());

        SeekBar bar = (SeekBar) service.rootView.findViewById(R.id.mediacontroller_progress);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // A user change to 500 seeks to 500 / 1000 × 120000 = 60000 ms and updates the label at
        // once; while tracking, the refresh loop stays stopped so it cannot move the bar under the
        // finger.
        drag.onProgressChanged(bar, 500, true);
        assertEquals(60000, service.videoView.getCurrentPosition());
        assertEquals("01:00", text(R.id.time_current));
        ShadowLooper.idleMainLooper();
        assertFalse(service.handler.hasMessages(2));
        // Releasing the bar clears isSeeking and restarts the loop.
        drag.onStopTrackingTouch(bar);
        assertFalse(service.isSeeking);
        assertTrue(service.handler.hasMessages(2));
    }

    @Test
    public void previousAndNextStepThroughRowsOncePrepared() {
        click(R.id.next);
        // Next loads c at once, but videoPosition stays 1 until prepared and only then becomes 2.
        assertEquals("/sdcard/c.mp4", player.getVideoPath());
        assertEquals(1, service.videoPosition);
        prepared();
        assertEquals(2, service.videoPosition);
        assertTrue(service.videoView.isPlaying());

        click(R.id.prev);
        prepared();
        click(R.id.prev);
        prepared();
        assertEquals("/sdcard/a.mp4", player.getVideoPath());
        assertEquals(0, service.videoPosition);

        // Completion acts like next: from row 0 it loads b.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals("/sdcard/b.mp4", player.getVideoPath());
        prepared();
        assertEquals(1, service.videoPosition);
    }

    @Test
    public void nothingHappensAtTheEndsOrWithoutARow() {
        // At row 0 there is no previous, at row 2 neither next nor completion advances, and -1 (no
        // row) disables all three, so the path stays b.mp4 throughout.
        service.videoPosition = 0;
        click(R.id.prev);
        assertEquals("/sdcard/b.mp4", player.getVideoPath());
        service.videoPosition = 2;
        click(R.id.next);
        player.getOnCompletionListener().onCompletion(null);
        assertEquals("/sdcard/b.mp4", player.getVideoPath());
        service.videoPosition = -1;
        click(R.id.prev);
        click(R.id.next);
        player.getOnCompletionListener().onCompletion(null);
        assertEquals("/sdcard/b.mp4", player.getVideoPath());
        assertEquals(-1, service.videoPosition);
    }

    @Test
    public void dragMovesWindowAndCornerResizesIt() {
        View.OnTouchListener drag = shadowOf(service.rootView).getOnTouchListener();
        drag.onTouch(service.rootView, touch(MotionEvent.ACTION_DOWN, 100, 100));
        drag.onTouch(service.rootView, touch(MotionEvent.ACTION_MOVE, 140, 70));
        // The window moves by the pointer's travel since the down event: 140 − 100 = 40 across and
        // 70 − 100 = −30 down.
        assertEquals(40, service.windowParams.x);
        assertEquals(-30, service.windowParams.y);

        View corner = service.rootView.findViewById(R.id.corner);
        int width = service.rootView.getMeasuredWidth();
        int height = service.rootView.getMeasuredHeight();
        assertTrue(width > 0);
        corner.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 200));
        corner.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 250, 220));
        // Dragging the corner 50 right and 20 down grows the window and the video view's layout
        // width at once.
        assertEquals(width + 50, service.windowParams.width);
        assertEquals(height + 20, service.windowParams.height);
        assertEquals(width + 50, service.videoView.getLayoutParams().width);
        // The video size fields change only after a delay, which the 300 ms idle lets run; the
        // video height is the new window height less 400.
        assertEquals(0, service.videoView.videoWidth);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(width + 50, service.videoView.videoWidth);
        assertEquals(height + 20 - 400, service.videoView.videoHeight);
    }

    @Test
    public void closeStopsPlaybackAndTheServiceAndTheOverlayGoes() {
        prepared();
        click(R.id.close);
        // Close stops playback and the service stops itself; the overlay leaves only in onDestroy,
        // which the controller then runs.
        assertFalse(service.videoView.isPlaying());
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertFalse(overlayShown());
    }

    @Test
    public void playbackErrorStopsTheServiceTheSameWay() {
        prepared();
        player.getOnErrorListener().onError(null, 1, 0);
        // An error clears videoView and stops the service the same way; the last idle lets
        // still-queued work run after the clear without failing.
        assertNull(service.videoView);
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertFalse(overlayShown());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void withoutAnIntentOrAMediaStoreTheServiceStopsAndNothingCrashes() {
        YoutubeFloatingService restarted = Robolectric.buildService(YoutubeFloatingService.class).create().get();
        // A null intent, as on a system restart of the service, makes it stop itself.
        restarted.onStartCommand(null, 0, 2);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
        restarted.onDestroy();

        // With the media provider unregistered the grid is empty, and a start for a file row shows
        // a toast and stops the service.
        ShadowContentResolver.registerProviderInternal("media", null);
        assertEquals(0, ((GridView) launch().findViewById(R.id.gridview_video)).getCount());
        Intent play = new Intent(RuntimeEnvironment.getApplication(), YoutubeFloatingService.class)
                .putExtra("videopath", "/sdcard/a.mp4").putExtra("videoposition", 0).putExtra("uripath", 0);
        ServiceController<YoutubeFloatingService> noStore =
                Robolectric.buildService(YoutubeFloatingService.class, play).create().startCommand(0, 3);
        assertEquals("Can't open video file!", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(noStore.get()).isStoppedBySelf());
        noStore.destroy();
    }

    @Test
    public void minimizeNotifiesAndItsIntentResumesAtThePosition() throws Exception {
        prepared();
        service.videoView.seekTo(42000);
        click(R.id.hide);
        // Hiding stops the service and leaves a notification whose text carries the file name
        // after '#'.
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        Notification notification = restoreNotification();
        assertEquals("Floating video app", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Click to restore#b.mp4", notification.extras.getString(Notification.EXTRA_TEXT));

        // Sending the notification's intent queues a new service start, which is run and watched
        // in place of the old one.
        notification.contentIntent.send();
        useService(runStartedService());
        assertEquals("/sdcard/b.mp4", player.getVideoPath());
        assertEquals(1, service.videoPosition);
        prepared();
        // Once prepared, playback resumes at the 42000 ms where it was hidden.
        assertEquals(42000, service.videoView.getCurrentPosition());
        assertTrue(service.videoView.isPlaying());
    }

    @Test
    public void minimizeTextForAUriAndResumeOnlyWithAPosition() {
        Intent uri = new Intent(RuntimeEnvironment.getApplication(), YoutubeFloatingService.class)
                .putExtra("videopath", "http://example.org/v.mp4").putExtra("videoposition", -1)
                .putExtra("uripath", 1);
        RuntimeEnvironment.getApplication().startService(uri);
        useService(runStartedService());
        assertEquals("http://example.org/v.mp4", player.getVideoURIString());
        // Seeking before prepared keeps 7000 ms as the starting point.
        service.videoView.seekTo(7000);
        prepared();
        assertEquals(7000, service.videoView.getCurrentPosition());
        click(R.id.hide);
        // Without a file name the notification text has no '#name' part.
        assertEquals("Click to restore your video",
                restoreNotification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void formatTimeAndUpdateProgressRules() {
        // Under an hour minutes are zero-padded to two digits; 3725000 ms is 1 h 2 min 5 s.
        assertEquals("01:05", service.formatTime(65000));
        assertEquals("1:02:05", service.formatTime(3725000));

        SeekBar bar = (SeekBar) service.rootView.findViewById(R.id.mediacontroller_progress);
        service.videoView.seekTo(30000);
        // updateProgress returns the current position and sets the bar from it.
        assertEquals(30000, service.updateProgress());
        assertEquals(250, bar.getProgress());
        // With duration 0 the bar keeps its last value, while the label still shows the new
        // position.
        player.setDuration(0);
        service.videoView.seekTo(60000);
        service.updateProgress();
        assertEquals(250, bar.getProgress());
        assertEquals("01:00", text(R.id.time_current));
        // While seeking, updateProgress returns 0 and touches neither the bar nor the label.
        service.isSeeking = true;
        player.setDuration(120000);
        assertEquals(0, service.updateProgress());
        assertEquals(250, bar.getProgress());
        assertEquals("01:00", text(R.id.time_current));
    }
}
