/*
 * Opens the material file picker on click with request code 1 and hidden files shown, without the
 * first-tap showcase check that FilePickerShowcaseClickListener performs.
 */
package beldaro.com.floatingvideoplayer;

import android.view.View;

import com.nbsp.materialfilepicker.MaterialFilePicker;

class OpenFilePickerClickListener implements View.OnClickListener {
    final HomeScreenActivity activity;

    OpenFilePickerClickListener(HomeScreenActivity homeScreenActivity) {
        this.activity = homeScreenActivity;
    }

    @Override
    public void onClick(View view) {
        new MaterialFilePicker().withActivity(this.activity).withRequestCode(1).withHiddenFiles(true).start();
    }
}
