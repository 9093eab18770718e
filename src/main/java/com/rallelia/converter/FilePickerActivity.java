/*
 * Browses external storage as a one-column list, starting at its root. Tapping a folder relists
 * that folder in place. Tapping a file stores its absolute path, its full name and its name
 * without the last extension, both in PrefranceManager and in FileOperationActivity's static
 * fields, and then starts FileOperationActivity. ShowFolder and the click handler share the files
 * field, so a list position indexes it directly. The back key never climbs a folder.
 */
package com.rallelia.converter;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rallelia.converter.FileUtils.FileOperationActivity;
import com.rallelia.converter.FileUtils.PrefranceManager;
import com.rallelia.converter.FileUtils.RatingDialogue;

import java.io.File;
import java.util.Arrays;

/**
 * Lists the folders and files of a folder, starting at external storage; a folder opens, a file
 * is handed to FileOperationActivity for conversion.
 */
public class FilePickerActivity extends ListActivity {

    File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShowFolder(Environment.getExternalStorageDirectory());
    }

    void ShowFolder(File folder) {
        files = folder.listFiles();
        // listFiles gives null for an unreadable path or a non-folder; the empty array keeps both
        // the adapter and later position lookups valid.
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].isDirectory() ? files[i].getName() + "/" : files[i].getName();
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File file = files[position];
        if (file.isDirectory()) {
            ShowFolder(file);
            return;
        }
        String name = file.getName();
        // Cuts at the last dot, so deep.v2.pdf gives deep.v2; a name without a dot stays whole.
        String onlyName = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        PrefranceManager.PUTFILEPATH(file.getAbsolutePath());
        PrefranceManager.PUTFileName(name);
        PrefranceManager.PUTONLYFILENAME(onlyName);
        FileOperationActivity.FILENAME = name;
        FileOperationActivity.OnlyFileName = onlyName;
        startActivity(new Intent(this, FileOperationActivity.class));
    }

    /**
     * Shows the rating dialog, which here reads "Exit" and ends the app.
     */
    @Override
    public void onBackPressed() {
        new RatingDialogue(this).displayDialogue();
    }
}
