/*
 * Application subclass whose onCreate opens the private "myGamePreferences" store and keeps it,
 * with one shared editor, in static fields, so the static getters and setters work from anywhere
 * once the app has started. Each put commits synchronously before returning, and each getter
 * returns a default ("" or 0) for a missing key.
 */
package com.rallelia.converter.FileUtils;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;

public class PrefranceManager extends Application {

    public static String timeString;
    static int counter;
    Bitmap image;

    private int position = 0;
    private int color = Color.RED;

    static SharedPreferences preferences;
    static SharedPreferences.Editor prefEditor;

    @Override
    public void onCreate() {
        super.onCreate();
        timeString = "";

        preferences = this.getSharedPreferences("myGamePreferences", MODE_PRIVATE);
        prefEditor = preferences.edit();

        // Launch counter: a missing value counts as 1 and is incremented before saving, so the
        // first launch stores 2 and the next one 3.
        counter = preferences.getInt("Counter", 1);
        counter++;
        prefEditor.putInt("Counter", counter);
        prefEditor.commit();

    }

    public static void PUTFileName(String fname) {
        prefEditor.putString("fname", fname);
        prefEditor.commit();

    }


    public static void PUTFILEPATH(String Path) {
        prefEditor.putString("Path", Path);
        prefEditor.commit();

    }


    public static String GETFILEPATH() {
        return preferences.getString("Path", "");

    }

    public static void PUTONLYFILENAME(String onlyfilename) {
        prefEditor.putString("onlyfilename", onlyfilename);
        prefEditor.commit();

    }

    public static String GETONLYFILENAME() {
        return preferences.getString("onlyfilename", "");

    }
    public static int GETPOSITION() {
        return preferences.getInt("Position", 0);

    }

    public static void PUTPOSITION(int Position) {
        prefEditor.putInt("Position", Position);
        prefEditor.commit();

    }

    public static void PUTTDOWNLOADSUCCESS(boolean SUCCESS) {
        prefEditor.putBoolean("SUCCESS", SUCCESS);
        prefEditor.commit();

    }

}
