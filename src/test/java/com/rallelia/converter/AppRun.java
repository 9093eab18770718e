package com.rallelia.converter;

import android.app.Activity;
import android.os.Environment;

import com.rallelia.converter.FileUtils.Constant;
import com.rallelia.converter.FileUtils.PrefranceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import server.ConversionServer;

/**
 * Starts the app under Robolectric through its launcher intent, against the conversion server
 * stand-in on a free loopback port, and prints what the picker lists. With -Dpick=FILE it copies
 * FILE onto the app's external storage, taps it and prints each step of its conversion:
 * mvn -q test -Dtest=AppRun -Dpick=path/to/file.pdf
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        // Port 0 lets the system pick a free port.
        ConversionServer server = new ConversionServer(0);
        // Set before launch so the app's uploads reach this server.
        Constant.BASE_URL = server.url();
        String pick = System.getProperty("pick");
        Path picked = pick == null ? null : Paths.get(pick);
        if (picked != null) {
            // Copied before launch so the picker lists it; Files.copy throws if a file of that
            // name is already there.
            Files.copy(picked, new File(Environment.getExternalStorageDirectory(), picked.getFileName().toString()).toPath());
        }
        System.out.println("picker lists: " + AppDriver.listed(AppDriver.launch()));
        if (picked != null) {
            Activity screen = AppDriver.convert(picked.getFileName().toString());
            System.out.println("open-file row: " + AppDriver.shown(screen, R.id.filetitle)
                    + ", " + AppDriver.shown(screen, R.id.filesize));
            // Named from the stored name without extension: "a.pdf" gives "a.txt".
            File saved = new File(Constant.SAVEFILE_PATH + PrefranceManager.GETONLYFILENAME() + ".txt");
            if (saved.exists()) {
                System.out.println("saved " + saved + ":\n" + new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
            }
        }
        server.stop();
    }
}
