/*
 * Checks how the app starts. The Application class is PrefranceManager, and it has already counted
 * launches into shared preferences. The launcher intent opens the picker, and the picker walks
 * folders and hands a file to FileOperationActivity. For that hand-off the app is pointed at a
 * socket that accepts the upload but never answers, so the conversion screen stays at its upload
 * stage while the loader's timed labels are checked.
 */
package com.rallelia.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;

import com.rallelia.converter.FileUtils.Constant;
import com.rallelia.converter.FileUtils.FileOperationActivity;
import com.rallelia.converter.FileUtils.PrefranceManager;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * This is the preferences file that PrefranceManager writes, read directly to check the stored
     * values.
     */
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences("myGamePreferences", Context.MODE_PRIVATE);

    @Test
    public void applicationCountsTheLaunchAndTheLauncherOpensThePicker() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PrefranceManager);
        assertEquals(2, preferences.getInt("Counter", 0));
        assertTrue(AppDriver.launch() instanceof FilePickerActivity);
    }

    @Test
    public void pickerListsFoldersOpensOneAndHandsAFileToTheConversion() throws Exception {
        // A port on this machine that takes the upload and never answers it.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Constant.BASE_URL = "http://127.0.0.1:" + silent.getLocalPort();
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "inner").mkdirs();
        new File(storage, "notes.txt").createNewFile();
        new File(storage, "report.pdf").createNewFile();
        new File(storage, "inner/deep.v2.pdf").createNewFile();

        FilePickerActivity picker = AppDriver.launch();
        // Sorted by path, so inner/ comes before notes.txt; folders carry a trailing slash.
        assertEquals(Arrays.asList("inner/", "notes.txt", "report.pdf"), AppDriver.listed(picker));
        // Opening a folder relists in place and starts no activity, so the tap returns null.
        assertNull(AppDriver.tap(picker, "inner/"));
        assertEquals(Arrays.asList("deep.v2.pdf"), AppDriver.listed(picker));

        Intent started = AppDriver.tap(picker, "deep.v2.pdf");
        assertEquals(FileOperationActivity.class.getName(), started.getComponent().getClassName());
        // The name deep.v2.pdf checks that only the last extension is cut.
        assertEquals(new File(storage, "inner/deep.v2.pdf").getAbsolutePath(), preferences.getString("Path", ""));
        assertEquals("deep.v2.pdf", preferences.getString("fname", ""));
        assertEquals("deep.v2", preferences.getString("onlyfilename", ""));
        assertEquals("deep.v2.pdf", FileOperationActivity.FILENAME);
        assertEquals("deep.v2", FileOperationActivity.OnlyFileName);

        Activity screen = AppDriver.start(started);
        assertEquals("File Uploading", AppDriver.shown(screen, R.id.txt_processmsg));
        // The ad view stays in the frame even though its loadAd reports that no ad was filled.
        assertTrue(((FrameLayout) screen.findViewById(R.id.frame)).getChildAt(0) instanceof NativeExpressAdView);
        // The loader's labels follow their timers while the upload waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Process 1/3", AppDriver.shown(screen, R.id.txt_messageview));
        // Three seconds in, the first of three steps shows; after fifteen seconds in all, the
        // third step shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("Process 3/3", AppDriver.shown(screen, R.id.txt_messageview));
        silent.close();
    }
}
