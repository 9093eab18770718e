package com.rallelia.converter.FileUtils;

import android.os.Environment;

public class Constant {

    /**
     * The conversion server; runs and tests point it at a server on this machine.
     */
    public static String BASE_URL = "https://rallelia.com";

    /**
     * Directory for converted text files; it ends with a slash, so callers append only the file
     * name and the ".txt" extension.
     */
    public static String SAVEFILE_PATH = Environment.getExternalStorageDirectory() + "/PDF_TO_TEXT/";
}
