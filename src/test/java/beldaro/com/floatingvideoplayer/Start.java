/*
 * Runs the app without a device: scans the folder named by the videos property into the media
 * store, grants every permission the manifest requests, launches the home screen and draws its
 * window into target/homescreen.png. Native graphics mode makes that draw produce real pixels.
 */
package beldaro.com.floatingvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import mediastore.MediaStoreProvider;

/**
 * The app's start, not a test: plays the phone's part under Robolectric. It scans the folder named
 * by -Dvideos into the media store stand-in, grants the manifest's permissions as an install does,
 * launches HomeScreenActivity as the launcher does and writes its window to a PNG.
 * Run: mvn -B test -Dtest=Start -Dvideos=/some/folder
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Defaults to a "videos" folder under the working directory; listFiles gives null when the
        // folder is missing, which becomes an empty array so the grid is simply empty.
        File[] files = new File(System.getProperty("videos", "videos")).listFiles();
        for (File file : files == null ? new File[0] : files) {
            // Only plain files with a video extension are added, with path, name, size in bytes
            // and last-modified time as the date taken.
            if (file.isFile() && HomeScreenActivity.isVideoFile(file.getName())) {
                PhoneHost.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.VideoColumns.DATA, file.getAbsolutePath(),
                        MediaStore.Video.VideoColumns.DISPLAY_NAME, file.getName(),
                        MediaStore.Video.VideoColumns.SIZE, file.length(),
                        MediaStore.Video.VideoColumns.DATE_TAKEN, file.lastModified());
            }
        }
        // Grants every permission the package info lists as requested, so checks for those
        // permissions pass as after an install.
        shadowOf(application).grantPermissions(application.getPackageManager().getPackageInfo(
                application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);

        HomeScreenActivity activity = PhoneHost.launch();

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/homescreen.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Home screen drawn to " + png);
    }
}
