/*
 * Checks the home screen's two ways of choosing a video outside the grid: the file button opens a
 * file picker whose result comes back under request code 1, and the uri button opens a dialog that
 * checks reachability and a video track before starting the service. The first click on either
 * button shows a showcase instead of acting, and later clicks act at once. The real analytics
 * tracker logs under GAv4 and analyticsHit polls that log, while a hosts file named by
 * jdk.net.hosts.file decides whether the reachability check can resolve its host.
 */
package beldaro.com.floatingvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nbsp.materialfilepicker.FilePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

public class PlayFromFileAndUriTest extends PhoneHost {

    private static final String URL = "http://127.0.0.1/clip.mp4";
    private HomeScreenActivity home;

    @Before
    public void launchHome() throws Exception {
        // Verbose logging for GAv4 makes ShadowLog keep the tracker's hit lines that analyticsHit
        // searches.
        ShadowLog.setLoggable("GAv4", Log.VERBOSE);
        resolveGoogle(true);
        home = launch();
        // The launch showcase is dismissed so that each test sees only the buttons' own showcases.
        dismiss(showcase(home));
    }

    /** Points the reachability check's host name at this machine, or leaves it unknown. */
    private static void resolveGoogle(boolean known) throws Exception {
        // Needs jdk.net.hosts.file set for the test JVM, so the JDK resolver reads names from this
        // file; the known case maps google.com to this machine and a blank file leaves it
        // unresolvable.
        FileWriter hosts = new FileWriter(System.getProperty("jdk.net.hosts.file"));
        hosts.write(known ? "127.0.0.1 google.com\n" : "\n");
        hosts.close();
    }

    /** Waits for a hit that the real analytics tracker logs as requested. */
    private static boolean analyticsHit(String... parts) throws Exception {
        return await(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
                // A single log line must start with the delivery prefix and contain every part;
                // parts found on different lines do not count.
                boolean all = item.msg.startsWith("Hit delivery requested");
                for (String part : parts) {
                    all &= item.msg.contains(part);
                }
                if (all) {
                    return true;
                }
            }
            return false;
        });
    }

    private static void dismiss(View showcase) {
        // One down event at (5, 5) is what dismisses the showcase in these tests.
        showcase.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    private String snackbarText() {
        // The snackbar is posted, so idle before looking; null means no snackbar view is attached.
        ShadowLooper.idleMainLooper();
        TextView text = (TextView) home.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private FilePickerActivity openedPicker() {
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // Request code 1 is the one the home screen uses for the picker and the one tap hands
        // back.
        assertEquals(1, started.requestCode);
        return Robolectric.buildActivity(FilePickerActivity.class, started.intent).setup().get();
    }

    /** Taps a name in the picker's list and hands a result back to the home screen. */
    private void tap(FilePickerActivity picker, String name) {
        ListView list = picker.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched by their list value, where folders end with a slash, as "Movies/"
            // shows.
            if (list.getItemAtPosition(i).equals(name)) {
                list.performItemClick(null, i, i);
            }
        }
        // Opening a folder keeps the picker open; only picking a file finishes it, and its result
        // is then delivered to the home screen by hand because no activity stack returns it.
        if (picker.isFinishing()) {
            shadowOf(home).callOnActivityResult(1, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        }
    }

    private static File storageFile(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates parent folders and an empty file; the picker only lists names, so no content is
        // needed.
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    private Dialog clickFromUri() {
        home.findViewById(R.id.fromuri).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void confirm(Dialog dialog, String text) {
        ((TextView) dialog.findViewById(R.id.dial_edittext)).setText(text);
        dialog.findViewById(R.id.okbutton).performClick();
    }

    @Test
    public void pickedVideoFilePlaysAfterTheFirstRunShowcase() throws Exception {
        File clip = storageFile("Movies/clip.mp4");
        storageFile("notes.txt");
        home.findViewById(R.id.fromfile).performClick();
        // The first click shows a showcase and starts no picker; the picker opens once it is
        // dismissed.
        assertNull(shadowOf(home).peekNextStartedActivityForResult());
        dismiss(showcase(home));

        FilePickerActivity picker = openedPicker();
        // Enter the folder first, then pick the file, which finishes the picker with RESULT_OK.
        tap(picker, "Movies/");
        tap(picker, "clip.mp4");

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(clip.getPath(), shadowOf(runStartedService().get().videoView).getVideoPath());
        // The file route is expected to send a uri_action event labelled file_uri.
        assertTrue(analyticsHit("ec=uri_action", "el=file_uri"));
    }

    @Test
    public void laterClicksOpenThePickerAtOnceAndANonVideoOffersRetry() throws Exception {
        storageFile(".hidden.mp4");
        storageFile("notes.txt");
        home.findViewById(R.id.fromfile).performClick();
        dismiss(showcase(home));
        // Consume the first picker start so the next check sees only the second click's.
        openedPicker();

        home.findViewById(R.id.fromfile).performClick();
        assertNull(showcase(home));
        FilePickerActivity picker = openedPicker();
        // A dot-file is listed too and comes first, ahead of notes.txt.
        assertEquals(".hidden.mp4", picker.getListView().getItemAtPosition(0));
        tap(picker, "notes.txt");
        // A non-video pick starts no service and shows a snackbar whose RETRY action reopens the
        // picker.
        assertEquals("Can't open file!", snackbarText());
        assertNull(shadowOf(home).getNextStartedService());

        TextView retry = (TextView) home.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("RETRY", retry.getText().toString());
        retry.performClick();
        openedPicker();
    }

    @Test
    public void urlWithVideoTrackPlaysAfterTheFirstRunShowcase() throws Exception {
        // Registers has-video metadata for exactly this url with no headers; any url without an
        // entry, such as the no-video one below, reports none.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(URL, new HashMap<String, String>()),
                MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        // The first uri click shows the showcase and no dialog; the dialog comes up once the
        // showcase is dismissed.
        assertNull(clickFromUri());
        dismiss(showcase(home));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        confirm(dialog, URL);
        assertFalse(dialog.isShowing());
        View wheel = home.findViewById(R.id.progress_wheel);
        // The wheel shows while the check runs off the main thread and hides when it ends, after
        // which the service plays the url.
        assertEquals(View.VISIBLE, wheel.getVisibility());
        assertTrue(await(() -> wheel.getVisibility() == View.INVISIBLE));
        assertEquals(URL, shadowOf(runStartedService().get().videoView).getVideoURIString());
        // The url route is expected to send a uri_action event labelled internet_uri.
        assertTrue(analyticsHit("ec=uri_action", "el=internet_uri"));
    }

    @Test
    public void uriDialogBranches() throws Exception {
        clickFromUri();
        dismiss(showcase(home));

        Dialog dialog = clickFromUri();
        assertNull(showcase(home));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancelbutton).performClick();
        assertFalse(dialog.isShowing());

        dialog = clickFromUri();
        // Empty text keeps the dialog open and animates its title to draw attention.
        confirm(dialog, "");
        assertNotNull(dialog.findViewById(R.id.titletextdialog).getAnimation());
        assertTrue(dialog.isShowing());

        // With the host unresolvable, confirming closes the dialog and shows the error snackbar.
        resolveGoogle(false);
        confirm(dialog, URL);
        assertFalse(dialog.isShowing());
        assertEquals("Can't open uri!", snackbarText());

        resolveGoogle(true);
        dialog = clickFromUri();
        // Reachable but without has-video metadata, the url is refused; waiting for the wheel
        // first makes the snackbar be read after the check ends.
        confirm(dialog, "http://127.0.0.1/no-video");
        View wheel = home.findViewById(R.id.progress_wheel);
        await(() -> wheel.getVisibility() != View.VISIBLE);
        assertEquals("Can't open uri!", snackbarText());
        assertNull(shadowOf(home).getNextStartedService());
    }

    @Test
    public void analyticsTrackerFromTheManifestsApplicationGetsScreenViews() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals("UA-00000000-1", MyApplication.getInstance().getTracker().get("&tid"));
        // The tracker was already initialized when the application started, so a second call must
        // throw.
        try {
            AnalyticsTrackers.initialize(home);
            throw new AssertionError("initialized twice");
        } catch (IllegalStateException once) {
        }
        assertTrue(analyticsHit("t=screenview", "cd=VideoFloating_HomeScreen"));
        // A direct start with videoposition -1 and uripath 0 brings up the service's own screen
        // view hit.
        RuntimeEnvironment.getApplication().startService(
                new android.content.Intent(home, YoutubeFloatingService.class)
                        .putExtra("videopath", "/sdcard/a.mp4").putExtra("videoposition", -1).putExtra("uripath", 0));
        runStartedService();
        assertTrue(analyticsHit("t=screenview", "cd=VideoFloating_Service"));
    }
}
