package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the MaterialFilePicker library (no registry serves it): start() opens
 * FilePickerActivity for a result with the given request code.
 */
public class MaterialFilePicker {

    private Activity activity;
    private int requestCode;
    private boolean hiddenFiles;

    public MaterialFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MaterialFilePicker withHiddenFiles(boolean hiddenFiles) {
        this.hiddenFiles = hiddenFiles;
        return this;
    }

    /**
     * This skips the library's check that withActivity was called before start.
     */
    public void start() {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_HIDDEN_FILES, hiddenFiles);
        activity.startActivityForResult(intent, requestCode);
    }
}
