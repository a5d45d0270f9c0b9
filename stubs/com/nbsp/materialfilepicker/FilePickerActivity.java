/*
 * Back closes this picker even inside a subfolder, whereas the library's picker first goes up one
 * folder.
 */
package com.nbsp.materialfilepicker;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the MaterialFilePicker library's picker screen (no registry serves it): lists the
 * folders and files of the external storage folder, dot files only when hidden files are asked
 * for, opens a folder on a tap, and on a file's tap finishes with RESULT_OK and the file's path in
 * the extra "result_file_path".
 */
public class FilePickerActivity extends ListActivity {

    static final String EXTRA_HIDDEN_FILES = "hidden_files";
    public static final String RESULT_FILE_PATH = "result_file_path";

    private final List<File> files = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openFolder(Environment.getExternalStorageDirectory());
    }

    private void openFolder(File folder) {
        boolean hiddenFiles = getIntent().getBooleanExtra(EXTRA_HIDDEN_FILES, false);
        File[] listed = folder.listFiles();
        if (listed != null) {
            Arrays.sort(listed);
        }
        files.clear();
        List<String> names = new ArrayList<String>();
        for (File file : listed == null ? new File[0] : listed) {
            if (hiddenFiles || !file.getName().startsWith(".")) {
                files.add(file);
                names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
        setTitle(folder.getPath());
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        File file = files.get(position);
        if (file.isDirectory()) {
            openFolder(file);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, file.getPath()));
        finish();
    }
}
