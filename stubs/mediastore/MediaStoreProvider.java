package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the phone's media store (a device part), for Robolectric only: a start or a test
 * registers it under the authority "media". It keeps video rows and thumbnail rows in SQLite,
 * takes inserts, and answers queries on MediaStore.Video.Media.EXTERNAL_CONTENT_URI and
 * MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI with the caller's projection and selection.
 */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        // The rows live only in memory, unlike the device's lasting media store.
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, datetaken INTEGER, duration INTEGER, _size INTEGER)");
        database.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " _data TEXT, video_id INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        // Image or audio paths also land in the video table.
        return uri.getPath().endsWith("/thumbnails") ? "thumbnails" : "video";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return database.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insert(table(uri), null, values));
    }

    @Override
    public String getType(Uri uri) {
        // This returns null, where the device's store gives a MIME type.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update(table(uri), values, selection, selectionArgs);
    }
}
