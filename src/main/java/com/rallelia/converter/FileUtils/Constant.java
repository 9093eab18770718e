package com.rallelia.converter.FileUtils;

import android.os.Environment;

public class Constant {

    /**
     * Directory for converted text files; it ends with a slash, so callers append only the file
     * name and the ".txt" extension.
     */
    public static String SAVEFILE_PATH = Environment.getExternalStorageDirectory() + "/PDF_TO_TEXT/";
}
