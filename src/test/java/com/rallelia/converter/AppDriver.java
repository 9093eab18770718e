package com.rallelia.converter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives the app as a person would, for the tests and AppRun: the launcher, the picker's list and
 * its taps, and the wait for a message on the conversion screen.
 */
public class AppDriver {

    public static FilePickerActivity launch() throws ClassNotFoundException {
        // Goes through the launcher intent so the manifest, not the test, decides the first
        // screen.
        return (FilePickerActivity) start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.rallelia.converter"));
    }

    /**
     * Starts the activity that the intent names, as the system would.
     */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // Needs an explicit intent; one without a component names no class to load.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        // Read between create and start, so it prints the text onCreate leaves.
        View message = controller.get().findViewById(R.id.txt_processmsg);
        if (message != null) {
            System.out.println("screen: " + ((TextView) message).getText());
        }
        // Same order as the system: start, postCreate, resume, then visible.
        return controller.start().postCreate(null).resume().visible().get();
    }

    public static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static List<String> listed(FilePickerActivity picker) {
        ListAdapter adapter = picker.getListAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add((String) adapter.getItem(i));
        }
        return names;
    }

    /**
     * Taps the listed name and returns the intent of the activity that this started, if any.
     */
    public static Intent tap(FilePickerActivity picker, String name) {
        int position = listed(picker).indexOf(name);
        picker.getListView().performItemClick(null, position, position);
        // Null when the tap opened a folder instead of a file.
        return shadowOf(picker).getNextStartedActivity();
    }

    /**
     * Launches the app, taps the file in the picker's first folder and returns the screen that
     * this starts.
     */
    public static Activity pick(String name) throws ClassNotFoundException {
        return start(tap(launch(), name));
    }

    /**
     * Picks the file and runs the conversion to its end; returns the conversion screen.
     */
    public static Activity convert(String name) throws Exception {
        Activity screen = pick(name);
        waitFor(screen.findViewById(R.id.txt_processmsg),
                "Download Compelete", "File Format Not Supported", "Convert Fail", "Download Fail ");
        return screen;
    }

    /**
     * Runs the main looper (and its clock) until the view shows one of the texts, printing each
     * text it shows; 120 s of the app's clock at most.
     */
    public static void waitFor(View view, String... texts) throws InterruptedException {
        TextView textView = (TextView) view;
        String shown = null;
        // 600 rounds of 200 ms make the 120 s; it returns quietly when no text matched, so callers
        // assert the result.
        for (int i = 0; i < 600; i++) {
            if (!textView.getText().toString().equals(shown)) {
                shown = textView.getText().toString();
                System.out.println("screen: " + shown);
            }
            if (Arrays.asList(texts).contains(shown)) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Real time for the app's background threads, which the looper clock does not drive.
            Thread.sleep(20);
        }
    }
}
