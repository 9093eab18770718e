/*
 * Runs one file-to-text conversion against the server at Constant.BASE_URL and shows its progress
 * on screen. onCreate picks a random 16-character upload key (MakeURL) and job id (FillValue),
 * then DataUpload posts the file whose path and name PrefranceManager holds. UploadResponseHandler
 * calls DataConverting on a JSON reply, and ConvertResponseHandler waits 15 seconds before
 * DownloadFileFromURL saves the result as a .txt under Constant.SAVEFILE_PATH. The key and id live
 * in fields that all three requests read, so they must be set before the first request is sent.
 * After a successful download the screen shows the file's name and size, offers open and share,
 * and raises the rating dialog.
 */
package com.rallelia.converter.FileUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bhargavms.dotloader.DotLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rallelia.converter.FilePickerActivity;
import com.rallelia.converter.R;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONObject;

public class FileOperationActivity extends Activity {

    private static final String TAG = "LOGID:--";
    /**
     * Static, so these outlive this instance; ConvertResponseHandler blanks them once a conversion
     * succeeds.
     */
    public static String FILENAME;
    public static String OnlyFileName;
    public static String ValueFirstUrl;
    public static String Upload_Url = "";
    public static String val_name = "";
    public static String val_id;
    public static boolean SuccessfullyDownload;
    /**
     * Holds the job id apart from the static val_id, which ConvertResponseHandler clears; the
     * download URL is built from this copy.
     */
    String JOBID;
    /**
     * The bare random key from MakeURL, reused as a path segment of the convert and download URLs.
     */
    String URLIs;
    String OutPUT;
    /**
     * Set true just before the rating dialog opens after a download. RatingDialogue reads it to
     * label its negative button and to decide whether that button only closes the dialog or ends
     * the process.
     */
    public static boolean rateus = false;
    RelativeLayout rel_main;
    TextView txtmessage, txtprocessmsg;
    DotLoader dotLoader;
    TextView fileopen;

    ImageButton btback;

    TextView txt_result,txttitle,txtsize;

    RelativeLayout rel_openfile;

    public static final int progress_bar_type = 0;
    FrameLayout framenative;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.converting_dialoag);
        framenative = findViewById(R.id.frame);

        LoadNative(framenative);

        rel_main = findViewById(R.id.mainrootview);
        dotLoader = findViewById(R.id.dot_loader);
        btback = findViewById(R.id.btn_back);
        txtmessage = findViewById(R.id.txt_processmsg);
        txtprocessmsg = findViewById(R.id.txt_messageview);
        rel_openfile = findViewById(R.id.rel_openfile);
        txttitle = findViewById(R.id.filetitle);
        txtsize = findViewById(R.id.filesize);
        txt_result = findViewById(R.id.txt_result);

        fileopen = findViewById(R.id.fileopen);

        fileopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File Filepath = new File(Constant.SAVEFILE_PATH + PrefranceManager.GETONLYFILENAME() + ".txt" );
                System.out.println("=======>>OpenFile====>screee=====>>>" + Filepath);
                OpenTextFile(Filepath);

            }
        });
        btback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), FilePickerActivity.class);
                startActivity(i);
                finish();
            }
        });
        rel_openfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileShareDialog();
            }
        });
        // These labels change only with elapsed time (3, 6, 9 and 15 seconds after launch), not
        // with the real state of the requests; the request handlers report their own stage in
        // txtmessage.
        dotLoader.postDelayed(new Runnable() {
            @Override
            public void run() {
                dotLoader.setNumberOfDots(6);
                txtprocessmsg.setText("Process 1/3");

            }
        }, 3000L);
        dotLoader.postDelayed(new Runnable() {
            @Override
            public void run() {
                dotLoader.setNumberOfDots(6);
                txtprocessmsg.setText("Process 2/3");
            }
        }, 6000L);
        dotLoader.postDelayed(new Runnable() {
            @Override
            public void run() {
                dotLoader.setNumberOfDots(6);
                txtprocessmsg.setText("Process 2/3");

            }
        }, 9000L);
        dotLoader.postDelayed(new Runnable() {
            @Override
            public void run() {
                dotLoader.setNumberOfDots(6);
                txtprocessmsg.setText("Process 3/3");

            }
        }, 15000L);
        // Order matters: MakeURL sets Upload_Url and URLIs, FillValue sets val_id and JOBID, and
        // DataUpload sends val_id to Upload_Url, so running DataUpload earlier would post to an
        // empty or stale URL without a fresh id.
        MakeURL();
        FillValue();
        DataUpload();
        // Runs last so every TextView already inflated in the layout gets the asset font.
        overrideFonts(getApplicationContext(), rel_main);



    }

    public void OpenTextFile(File file) {
        openFileIntent(file, "text/plain");
    }

    /**
     * On Android N and later the file is exposed through a content URI from the FileProvider
     * registered under the package name plus ".provider"; older versions take a plain file URI. A
     * missing viewer app shows a toast, while any other failure, such as getUriForFile rejecting a
     * path the provider does not cover, is swallowed and nothing opens.
     */
    public void openFileIntent(File file, String mimeType) {
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);

            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                uri = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName() + ".provider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(uri, mimeType);

            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "Sorry, couldn't find a viewer for this kind of file", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        dotLoader.resetColors();
    }

    void MakeURL() {
        Upload_Url = "https://rallelia.com/upload/n4prxf7u5up5rdef";
        URLIs = "n4prxf7u5up5rdef";
        // Final values: Upload_Url becomes BASE_URL + "/upload/" + a fresh 16-character key, and
        // URLIs keeps the bare key for the later convert and download URLs.
        String Strgenerate = getSaltString();
        Upload_Url = Constant.BASE_URL + "/upload/" + Strgenerate;
        URLIs = Strgenerate;
    }

    /**
     * Shows a full-window confirm dialog on a fully transparent background. "No" or a tap on the
     * header area only cancels it, and "yes" cancels it and then calls ShareFile.
     */
    void FileShareDialog() {
        final Dialog dialog = new Dialog(FileOperationActivity.this, R.style.AppTheme1);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable dialogColor = new ColorDrawable(Color.BLACK);
        dialogColor.setAlpha(0);
        dialog.getWindow().setBackgroundDrawable(dialogColor);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.share_file_dialog);
        RelativeLayout rel_main = dialog.findViewById(R.id.hader);
        TextView txt_no = dialog.findViewById(R.id.bttxt_no);
        TextView txt_yes = dialog.findViewById(R.id.bttxt_yes);


        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });
        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                ShareFile();

            }
        });
        overrideFonts(getApplicationContext(), rel_main);
        rel_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });

        dialog.show();
    }

    /**
     * Left empty so the back key does nothing while a conversion runs; the on-screen back button
     * is the only way out, and it returns to FilePickerActivity.
     */
    @Override
    public void onBackPressed() {
    }


    /**
     * Sends a multipart POST with the fields name, id and file. GETFILEPATH returns "" when no
     * path was stored, and new File("") then fails the same way a missing file does.
     */
    void DataUpload() {
        System.out.println("=========>>Prefrncenames----===>>" + PrefranceManager.GETONLYFILENAME());
        val_name = PrefranceManager.GETONLYFILENAME();
        RequestParams params = new RequestParams();
        params.put("name", PrefranceManager.GETONLYFILENAME());
        params.put("id", val_id);

        File file = new File(PrefranceManager.GETFILEPATH());

        // new File never returns null, so this test always passes; a missing file triggers the
        // FileNotFoundException, and then no request is sent.
        if (file != null) {
            try {
                params.put("file", file);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                txtmessage.setText("File Not Found");
                dotLoader.setVisibility(View.GONE);
                return;
            }
        }
        System.out.println("========>>UPLODEDURL=====>" + Upload_Url);

        AsyncHttpClient client = new AsyncHttpClient();
        // 500 * 240 = 120000 ms, a two-minute timeout for this request.
        client.setTimeout(500 * 240);

        // A successful reply is parsed in UploadResponseHandler, which then starts
        // DataConverting.
        client.post(Upload_Url, params, new UploadResponseHandler());
        txtmessage.setText("File Uploading");

    }

    /**
     * Asks the server to convert with GET BASE_URL/convert/<URLIs>/<val_id>, using the same key
     * and id that the upload carried; its reply goes to ConvertResponseHandler.
     */
    void DataConverting() {

        String SecondURL = Constant.BASE_URL + "/convert/" + URLIs + "/" + val_id;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(500 * 240);
        txtmessage.setText("File Converting");

        client.get(SecondURL, new ConvertResponseHandler());
    }

    /**
     * Builds 16 characters from the 36 uppercase letters and digits. nextFloat is in [0, 1), so
     * the index runs from 0 to 35: for example, 0.5 gives 18, which is 'S', and 0.99 gives 35,
     * which is '0'.
     */
    protected String getSaltString() {
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "1234567890";
        StringBuilder salt = new StringBuilder();
        SecureRandom rnd = new SecureRandom();
        while (salt.length() < 16) { // length of the random string.
            int index = (int) (rnd.nextFloat() * SALTCHARS.length());
            salt.append(SALTCHARS.charAt(index));
        }
        return salt.toString();

    }

    /**
     * val_id gets its own random string, separate from the upload key, and JOBID keeps a copy that
     * the download URL uses.
     */
    void FillValue() {
        val_name = PrefranceManager.GETONLYFILENAME();
        new Random().nextInt(10);
        val_id = getSaltString();
        JOBID = val_id;
    }

    /**
     * Adds a full-width native ad 250 dp high to the given frame; any exception while building it
     * is swallowed, so an ad problem cannot stop the conversion screen.
     */
    void LoadNative(FrameLayout framenative) {
        try {
            final NativeExpressAdView nativeExpressAdView = new NativeExpressAdView(getApplicationContext());
            nativeExpressAdView.setAdUnitId(getResources().getString(R.string.nativelarg));
            AdSize adSize = new AdSize(WindowManager.LayoutParams.FILL_PARENT, 250);
            nativeExpressAdView.setAdSize(adSize);
            nativeExpressAdView.setAdListener(new ToastAdListener(getApplicationContext()));

            framenative.addView(nativeExpressAdView);

            nativeExpressAdView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {

        }

    }

    /**
     * Handles the reply to the convert request; its body is only logged, so any success status
     * moves on to the download.
     */
    public class ConvertResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {

            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            System.out.println("===============>>----------===========success=>>" + (responseBody));

            String response = new String(responseBody);
            System.out.println("=>>>=====>>>SuccessSecond" + response);
            try {
                // Built from JOBID rather than val_id, and before the static fields are cleared
                // below, giving BASE_URL/download/<key>/<id>/<name>.txt.
                OutPUT = Constant.BASE_URL + "/download/" + URLIs + "/" + JOBID + "/" + PrefranceManager.GETONLYFILENAME() + ".txt";
                System.out.println("=>>>=====>>>SuccessOutPut====>" + OutPUT);

                // The runnable reads OutPUT when it fires 15 seconds later, so the value set just
                // above must still be in place then.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        txtmessage.setText("File Downloading");
                        new DownloadFileFromURL().execute(OutPUT);
                    }
                }, 15000L);

                txt_result.setText(OnlyFileName + ".txt");

                // Clears shared static state after a success; the pending download does not depend
                // on these fields because OutPUT is already built.
                Upload_Url = "";
                val_name = "";
                val_id = "";
                FILENAME = "";
                OnlyFileName = "";
                ValueFirstUrl = "";

            } catch (Exception e) {

                System.out.println("===============>>----------===========FileNotFound");

            }

        }

        /**
         * Any error status or network failure ends the run here with the loader hidden; no retry
         * follows.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            txtmessage.setText("Convert Fail");
            dotLoader.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the upload reply. A success needs a JSON body with a string "id", but that id is
     * only logged, because the convert request uses the locally generated val_id. A body that is
     * not such JSON shows "Upload Fail" and stops the run.
     */
    public class UploadResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            System.out.println("=======>>>>>StartUploding====>");
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            System.out.println("===============>>----------===========success=>>" + (responseBody));

            String response = new String(responseBody);
            // getting json object from response
            System.out.println("=>>>=====>>>responce" + response);
            try {
                JSONObject json = new JSONObject(response);
                String jobid = json.getString("id");
                System.out.println("======>>FindJobId====>" + jobid);
                DataConverting();
            } catch (Exception e) {
                txtmessage.setText("Upload Fail");
                dotLoader.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Parses the error body only for logging. Any parse problem, including a missing body,
            // is swallowed, and the message is always "File Format Not Supported" whatever the
            // cause.
            try {
                String response = new String(responseBody);
                JSONObject json = new JSONObject(response);

                System.out.println("===============>>----------===========responcefails===" + response);
                String jobid = json.getString("id");
                System.out.println("===============>>----------===========Fails=>>" + jobid);
            } catch (Exception e) {

            }
            txtmessage.setText("File Format Not Supported");
            dotLoader.setVisibility(View.GONE);
        }
    }


    /**
     * Fetches the converted text on a worker thread and writes it to SAVEFILE_PATH + name +
     * ".txt", creating the folder first. The static SuccessfullyDownload flag carries the result
     * to onPostExecute on the UI thread.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                new File(Constant.SAVEFILE_PATH).mkdirs();
                OutputStream output = new FileOutputStream(Constant.SAVEFILE_PATH + PrefranceManager.GETONLYFILENAME() + ".txt");

                byte data[] = new byte[1024];

                long total = 0;

                // Set true before copying, so only an exception, which resets it to false in the
                // catch, marks the download as failed.
                SuccessfullyDownload=true;

                // Each pass copies up to 1024 bytes, and the percent sent is total * 100 / length;
                // for example, 2048 of 4096 bytes gives 50. onProgressUpdate ignores the value.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
                System.out.println("=======>>>Error====>" + e);
                SuccessfullyDownload=false;
                PrefranceManager.PUTTDOWNLOADSUCCESS(false);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(String file_url) {
            System.out.println("===========>>Dispmiss==>" + SuccessfullyDownload);
            // On failure the open and share panel stays hidden and the loader stops with a
            // server-error message.
            if(!SuccessfullyDownload){
                txtmessage.setText("Download Fail ");
                txtprocessmsg.setText("Server Error. ");
                dotLoader.setVisibility(View.GONE);

            }else{

                txtmessage.setText("Download Compelete");
                txtprocessmsg.setText("Download Compelete");
                dotLoader.setVisibility(View.GONE);
                rel_openfile.setVisibility(View.VISIBLE);
                txttitle.setText(PrefranceManager.GETONLYFILENAME()+".txt");
                GetFileSize();


                    // rateus must be true before the dialog is built, because RatingDialogue picks
                    // its "Cancle" label from this flag in its constructor.
                    rateus=true;
                    RatingDialogue mRatingDialogue = new RatingDialogue(FileOperationActivity.this);
                    mRatingDialogue.displayDialogue();










        }
    }
    }
    /**
     * Offers the saved .txt through a share chooser as a plain file URI, so it depends on the same
     * path that DownloadFileFromURL wrote.
     */
    void ShareFile(){
        File Fileuri=new File(Constant.SAVEFILE_PATH + PrefranceManager.GETONLYFILENAME() + ".txt");
        System.out.println("======InFileArrayName====>" + Fileuri);
        Uri uri = Uri.fromFile(Fileuri);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("application/pdf");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share,
                "Share image using"));


    }
    /**
     * Walks the view tree depth first and gives every TextView, including subclasses such as
     * Button, the Helvetica_C.otf asset font. A failure on one view is caught in that view's own
     * call, so its siblings are still processed.
     */
    private void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "Helvetica_C.otf"));
            }
        } catch (Exception e) {
        }
    }
/**
 * Integer division truncates at each step. Sizes up to 1024 KB show in Kb and larger ones in whole
 * Mb: for example, 3,500,000 bytes gives 3417 KB and then 3 Mb, and a 500-byte file shows 0 Kb.
 */
void GetFileSize(){
    File files1 = new File(Constant.SAVEFILE_PATH + PrefranceManager.GETONLYFILENAME() + ".txt");

   long length = files1.length();
    length = length / 1024;
    if (length <= 1024) {
        System.out.println("==================FileSize====Found===>" + length + " KB");
        txtsize.setText(length + " Kb");
    } else {
        long SizeMB = length / 1024;
        System.out.println("==================FileSize====Found===>" + SizeMB + " Mb");
        txtsize.setText(SizeMB + " Mb");

    }
}
}
