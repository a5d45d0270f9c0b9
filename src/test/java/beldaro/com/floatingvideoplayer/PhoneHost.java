/*
 * Shared base for the Robolectric tests: before each test it installs a media store provider that
 * records every cursor it returns, and after each test it clears the analytics singleton so the
 * next test's fresh application can set it up again. Its helpers insert rows, launch the home
 * screen with the looper idled, poll for a condition, find the showcase overlay and run the next
 * YoutubeFloatingService start the app queued.
 */
package beldaro.com.floatingvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreProvider;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * The phone's part in the tests: the media store, the launcher, and the host that runs a started
 * service.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneHost {

    /** Each cursor that the media store handed out in this test, to see that the app closes it. */
    static final List<Cursor> cursors = new ArrayList<>();

    /**
     * Registered under the "media" authority, so every query result the app gets passes through
     * cursors first and tests can later check isClosed on each.
     */
    public static class TrackedMediaStore extends MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Before
    public void setUpMediaStore() {
        // The list is static, so it must be cleared here or cursors from an earlier test would be
        // checked again.
        cursors.clear();
        Robolectric.setupContentProvider(TrackedMediaStore.class, "media");
    }

    @After
    public void resetAnalytics() throws Exception {
        // The phone creates MyApplication once per process; Robolectric makes one per test.
        Field instance = AnalyticsTrackers.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static Uri insert(Uri table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        // Arguments alternate column name and value, so an odd count throws; every value is stored
        // as its String form, e.g. duration 83000 becomes "83000".
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    static Uri insertVideo(String path, String name, long duration, long size) {
        return insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", path,
                "_display_name", name, "duration", duration, "_size", size);
    }

    static ActivityController<HomeScreenActivity> launch(Intent intent) {
        // setup runs create, start, postCreate, resume and visible; the idle then runs work the
        // activity posted, such as loading the grid.
        ActivityController<HomeScreenActivity> controller =
                Robolectric.buildActivity(HomeScreenActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    static HomeScreenActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
    }

    /** Idles the main looper until the condition holds, for at most two seconds; returns it. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 100 rounds of a 20 ms sleep bound the wait at about two seconds; the condition is read
        // once more after the loop, so its last state is what is returned.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return condition.getAsBoolean();
    }

    /** The showcase lying over the activity's window, or null. */
    static MaterialShowcaseView showcase(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The overlay is taken to be the decor view's last child, the one drawn on top.
        View top = decor.getChildAt(decor.getChildCount() - 1);
        return top instanceof MaterialShowcaseView ? (MaterialShowcaseView) top : null;
    }

    /** Runs the intent that the app last started through YoutubeFloatingService. */
    static ServiceController<YoutubeFloatingService> runStartedService() {
        Intent intent;
        // Started intents are popped in order, so any earlier start of another service is
        // discarded on the way; with no matching start left the intent is null and the loop fails.
        do {  // Analytics starts its own service too.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(YoutubeFloatingService.class.getName()));
        ServiceController<YoutubeFloatingService> service =
                Robolectric.buildService(YoutubeFloatingService.class, intent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return service;
    }
}
