package beldaro.com.floatingvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        insertVideo("/sdcard/a.mp4", "a.mp4", 83000, 1500000);
        insertVideo("/sdcard/b.mp4", "b.mp4", 5000, 999);
    }

    @After
    public void resetAnalytics() throws Exception {
        // The phone creates MyApplication once per process; Robolectric makes one per test.
        Field instance = AnalyticsTrackers.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void insertVideo(String path, String name, long duration, long size) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_display_name", name);
        values.put("duration", duration);
        values.put("_size", size);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void launcherStartShowsActionBarAndGrid() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<HomeScreenActivity> controller =
                Robolectric.buildActivity(HomeScreenActivity.class, intent).setup();
        HomeScreenActivity activity = controller.get();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.getActionBar().isShowing());
        GridView grid = (GridView) activity.findViewById(R.id.gridview_video);
        assertEquals(2, grid.getChildCount());
        assertEquals("a.mp4", ((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("1:23   1.5 MB", ((TextView) grid.getChildAt(0).findViewById(R.id.date)).getText().toString());
        assertEquals("b.mp4", ((TextView) grid.getChildAt(1).findViewById(R.id.name)).getText().toString());
    }
}
