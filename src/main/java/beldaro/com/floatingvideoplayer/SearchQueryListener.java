package beldaro.com.floatingvideoplayer;

import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final HomeScreenActivity activity;

    SearchQueryListener(HomeScreenActivity homeScreenActivity) {
        this.activity = homeScreenActivity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Runs on every keystroke. The % on both sides matches the text anywhere in the name, so
        // "cat" matches "my_cat.mp4". The previous cursor is closed before it is replaced.
        if (this.activity.cursor != null) {
            this.activity.cursor.close();
        }
        this.activity.cursor = this.activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.activity.projection, MediaStore.Video.Media.DISPLAY_NAME + " like ?", new String[]{"%" + newText + "%"}, null);
        if (this.activity.cursor == null) {
            Snackbar.make(this.activity.findViewById(R.id.homelayout), "Can't search video!", Snackbar.LENGTH_SHORT).show();
        } else {
            // videoCount is taken from the new cursor before the adapter is rebuilt over it.
            this.activity.videoCount = this.activity.cursor.getCount();
            this.activity.gridView.setAdapter(this.activity.new VideoAdapter(this.activity.getApplicationContext()));
        }
        return false;
    }
}
