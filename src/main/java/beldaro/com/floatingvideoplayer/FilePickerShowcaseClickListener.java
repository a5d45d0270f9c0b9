/*
 * Handles taps on the home screen's from-file button by opening the material file picker with
 * request code 1 and hidden files shown. On the first tap it shows a showcase hint on the button
 * instead, and FilePickerShowcaseListener opens the picker once that hint is dismissed.
 */
package beldaro.com.floatingvideoplayer;

import android.view.View;

import com.nbsp.materialfilepicker.MaterialFilePicker;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class FilePickerShowcaseClickListener implements View.OnClickListener {
    final HomeScreenActivity activity;

    FilePickerShowcaseClickListener(HomeScreenActivity homeScreenActivity) {
        this.activity = homeScreenActivity;
    }

    @Override
    public void onClick(View view) {
        // The showcase is shown only on the first click
        if (this.activity.preferences.getInt("fromfile_fb_showcase", 0) == 0) {
            // The flag is saved before the showcase appears, so later taps skip it, and commit
            // writes it synchronously.
            this.activity.preferences.edit().putInt("fromfile_fb_showcase", 1).commit();
            new MaterialShowcaseView.Builder(this.activity).setTarget(this.activity.fromFileButton).setContentText("Choose your destination video file to play").setDismissOnTouch(true).setDismissText("GOT IT").show().addShowcaseListener(new FilePickerShowcaseListener(this));
            return;
        }
        new MaterialFilePicker().withActivity(this.activity).withRequestCode(1).withHiddenFiles(true).start();
    }
}
