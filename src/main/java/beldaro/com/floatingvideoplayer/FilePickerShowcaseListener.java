/*
 * Opens the file picker once the first-tap showcase hint on the from-file button is dismissed. It
 * uses the same request code 1 and hidden-files setting as FilePickerShowcaseClickListener, so the
 * activity's result handling sees the same request either way.
 */
package beldaro.com.floatingvideoplayer;

import com.nbsp.materialfilepicker.MaterialFilePicker;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class FilePickerShowcaseListener implements IShowcaseListener {
    final FilePickerShowcaseClickListener clickListener;

    FilePickerShowcaseListener(FilePickerShowcaseClickListener filePickerShowcaseClickListener) {
        this.clickListener = filePickerShowcaseClickListener;
    }

    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
    }

    @Override
    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
        new MaterialFilePicker().withActivity(this.clickListener.activity).withRequestCode(1).withHiddenFiles(true).start();
    }
}
