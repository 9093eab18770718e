/*
 * Runs whole conversions through the app against a fresh ConversionServer for each test and checks
 * the screen's messages. A readable PDF ends in "Download Compelete" with its text saved. A
 * non-PDF is refused at upload. An unreadable PDF fails at conversion. A server that stops after
 * conversion makes the download fail. writeSample is shared with AfterConversionTest. The last
 * test builds FileOperationActivity on its own to check where GetFileSize switches from Kb to Mb.
 */
package com.rallelia.converter.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;

import static com.rallelia.converter.AppDriver.shown;

import com.rallelia.converter.AppDriver;
import com.rallelia.converter.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.ConversionServer;

@RunWith(RobolectricTestRunner.class)
public class ConversionTest {

    ConversionServer server;

    @Before
    public void startServer() throws Exception {
        server = new ConversionServer(0);
        Constant.BASE_URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Puts a two-line PDF, sample.pdf, on external storage.
     */
    static void writeSample() throws Exception {
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream text = new PDPageContentStream(document, page)) {
                text.beginText();
                text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                // PDF user space starts at the bottom left, so (72, 700) is near the top of
                // PDPage's default letter-size page; the next offset is relative and moves 20
                // units down.
                text.newLineAtOffset(72, 700);
                text.showText("Hello converter");
                text.newLineAtOffset(0, -20);
                text.showText("Second line of words");
                text.endText();
            }
            // Saved at the folder where the picker starts, so the name can be tapped in its first
            // list.
            document.save(new File(Environment.getExternalStorageDirectory(), "sample.pdf"));
        }
    }

    @Test
    public void pdfConvertsToTextAndTheRatingDialogOpens() throws Exception {
        writeSample();
        Activity screen = AppDriver.convert("sample.pdf");

        assertEquals("Download Compelete", shown(screen, R.id.txt_processmsg));
        String text = new String(Files.readAllBytes(new File(Constant.SAVEFILE_PATH, "sample.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("Hello converter") && text.contains("Second line of words"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_openfile).getVisibility());
        assertEquals("sample.txt", shown(screen, R.id.filetitle));
        // A file of a few dozen bytes shows as 0 Kb.
        assertEquals("0 Kb", shown(screen, R.id.filesize));
        // The static OnlyFileName, set to sample by the picker, is empty by the time the
        // conversion finishes.
        assertEquals("", FileOperationActivity.OnlyFileName);
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rating.isShowing());
        // After a conversion the dialog's negative button reads Cancle, not the Exit that the
        // picker's back key shows.
        assertEquals("Cancle", rating.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void fileThatIsNotAPdfIsRefused() throws Exception {
        // These bytes do not begin with %PDF-, so ConversionServer's upload refuses them with 415
        // before any conversion.
        Files.write(new File(Environment.getExternalStorageDirectory(), "notes.txt").toPath(), "plain".getBytes());
        assertEquals("File Format Not Supported", shown(AppDriver.convert("notes.txt"), R.id.txt_processmsg));
    }

    @Test
    public void pdfThatCanNotBeReadFailsToConvert() throws Exception {
        // The header passes the upload's %PDF- check, but PDFBox cannot parse the rest, so the
        // server's convert step answers 500 instead.
        Files.write(new File(Environment.getExternalStorageDirectory(), "broken.pdf").toPath(), "%PDF-1.4\nbroken".getBytes());
        Activity screen = AppDriver.convert("broken.pdf");
        assertEquals("Convert Fail", shown(screen, R.id.txt_processmsg));
        // The loader is hidden once the conversion fails.
        assertEquals(View.GONE, screen.findViewById(R.id.dot_loader).getVisibility());
    }

    @Test
    public void downloadWithoutServerFails() throws Exception {
        writeSample();
        Activity screen = AppDriver.pick("sample.pdf");
        // The convert reply names the result; the server then goes before the 15 s wait ends.
        AppDriver.waitFor(screen.findViewById(R.id.txt_result), "sample.txt");
        server.stop();
        // The expected text keeps its trailing space, and waitFor matches it exactly.
        AppDriver.waitFor(screen.findViewById(R.id.txt_processmsg), "Download Fail ");
        assertEquals("Download Fail ", shown(screen, R.id.txt_processmsg));
        assertEquals("Server Error. ", shown(screen, R.id.txt_messageview));
    }

    @Test
    public void fileSizeShowsKbUpTo1024AndMbAbove() throws Exception {
        // GetFileSize finds the file from the stored name without extension, so the file below
        // must be big.txt.
        PrefranceManager.PUTONLYFILENAME("big");
        FileOperationActivity screen = Robolectric.buildActivity(FileOperationActivity.class).setup().get();
        File folder = new File(Constant.SAVEFILE_PATH);
        File big = new File(folder, "big.txt");
        folder.mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 1024 × 1024 bytes is exactly 1024 Kb and still shows in Kb; one more kilobyte tips
            // it into Mb, shown as a whole 1.
            file.setLength(1024 * 1024);
            screen.GetFileSize();
            assertEquals("1024 Kb", shown(screen, R.id.filesize));
            file.setLength(1025 * 1024);
            screen.GetFileSize();
            assertEquals("1 Mb", shown(screen, R.id.filesize));
        }
        // The conversion makes this folder itself; it is not left for the other tests.
        big.delete();
        folder.delete();
    }
}
