/*
 * Checks what the conversion screen offers once a real PDF has gone through upload, conversion and
 * download against a ConversionServer on a free loopback port. Before each test, sample.pdf is
 * written and converted through AppDriver. That leaves the finished screen, the saved text file
 * and the rating dialog that the finish opens. Each test then drives one control: open, share,
 * back, or one of the rating dialog's two buttons.
 */
package com.rallelia.converter.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.rallelia.converter.AppDriver;
import com.rallelia.converter.FilePickerActivity;
import com.rallelia.converter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import server.ConversionServer;

/**
 * The jobs on the conversion screen once sample.pdf is converted.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterConversionTest {

    ConversionServer server;
    Activity screen;
    File saved;

    @Before
    public void convertSample() throws Exception {
        // Port 0 lets the system choose a free port, so the app's base URL has to come from the
        // running server.
        server = new ConversionServer(0);
        Constant.BASE_URL = server.url();
        ConversionTest.writeSample();
        screen = AppDriver.convert("sample.pdf");
        // The text is saved under the picked name with its last extension replaced by .txt.
        saved = new File(Constant.SAVEFILE_PATH, "sample.txt");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void openViewsTheTextThroughTheFileProvider() {
        screen.findViewById(R.id.fileopen).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The FileProvider used here keeps the file's absolute path as the URI path, which is why
        // the path can be compared with the saved file.
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.rallelia.converter.provider", view.getData().getAuthority());
        assertEquals(saved.getAbsolutePath(), view.getData().getPath());
    }

    @Test
    public void shareDialogSendsTheFileOrCloses() {
        View row = screen.findViewById(R.id.rel_openfile);
        row.performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.bttxt_yes).performClick();
        assertFalse(share.isShowing());
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT, and its stream is a plain
        // file URI, not the content URI that the open button uses.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // After Yes has dismissed it, the row shows the dialog again, and No dismisses it.
        row.performClick();
        share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.bttxt_no).performClick();
        assertFalse(share.isShowing());
    }

    @Test
    public void backButtonReturnsToThePickerAndTheBackKeyDoesNothing() {
        // The system back key is ignored on this screen; only the on-screen back button starts the
        // picker and finishes the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btn_back).performClick();
        assertEquals(FilePickerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rateOpensTheStorePage() {
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Alert dialog buttons deliver their listener and the dismissal through a posted message,
        // so the looper must idle before the started intent and the dialog state are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.rallelia.converter", store.getDataString());
        assertFalse(rating.isShowing());
        assertFalse(FileOperationActivity.rateus);
    }

    @Test
    public void cancleClosesTheDialogAndThenThePickerBackKeyOffersExit() throws Exception {
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        rating.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rating.isShowing());
        assertFalse(FileOperationActivity.rateus);

        // A fresh picker's back key shows RatingDialogue again, this time with Exit as its
        // negative button instead of Cancle.
        AppDriver.launch().onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("Exit", exit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }
}
