/*
 * Shows an alert asking the user to rate the app, with a positive button that opens the app's
 * store page. The negative button's label and effect depend on FileOperationActivity.rateus. The
 * constructor fixes the label from that flag, so the flag must be set before construction.
 * getDialogue shows the alert on a random half of its calls, and displayDialogue shows it every
 * time.
 */
package com.rallelia.converter.FileUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallelia.converter.R;

import java.util.Random;

public class RatingDialogue {
    int cancle=1;
    int rate=2;
    Activity activity;
    String strbtname;
    /**
     * A true rateus gives the "Cancle" label, and a false one gives "Exit".
     */
    public RatingDialogue(Activity activity) {
        this.activity = activity;
        if(FileOperationActivity.rateus){
            strbtname ="Cancle";
        }else {
            strbtname="Exit";
        }

    }

    public void popintAnimation(ImageView imageView) {

        // Pulses the image about its centre: grow scales from 1 to 1.2 over 600 ms, then shrink,
        // offset by 600 ms, scales back and repeats in reverse without end, all under one linear
        // interpolator.
        ScaleAnimation grow = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        grow.setDuration(600);

        ScaleAnimation shrink = new ScaleAnimation(1.2f, 1, 1.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrink.setDuration(600);
        shrink.setStartOffset(600);
        shrink.setRepeatMode(Animation.REVERSE);
        shrink.setRepeatCount(Animation.INFINITE);

        AnimationSet growAndShrink = new AnimationSet(true);
        growAndShrink.setInterpolator(new LinearInterpolator());
        growAndShrink.addAnimation(grow);
        growAndShrink.addAnimation(shrink);

        imageView.startAnimation(growAndShrink);

    }
    public void getDialogue() {
        Random r = new Random();
        // nextInt(2) returns 0 or 1, so i1 is 1 or 2, and the dialog appears only on 2.
        int i1 = r.nextInt(2) + 1;
        Log.e("random number", "" + i1);
        if (i1 == 2)
            displayDialogue();
    }
    public void displayDialogue() {
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.screen_rateing, null);
        promptsView.setClickable(true);

        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(activity, R.style.rateus);

        alertDialogBuilder.setView(promptsView);
        TextView title1 = promptsView.findViewById(R.id.title1);

        title1.setText("Love "+activity.getResources().getString(R.string.app_name)+"?");

        alertDialogBuilder
                .setCancelable(true)
                .setPositiveButton("Rate 5 Star",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Opens the store listing for this app's own package name and
                                // clears rateus.
                                String url = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                activity.startActivity(i);
                                FileOperationActivity.rateus=false;
                                dialog.dismiss();
                            }
                        })

                .setNegativeButton(strbtname,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The flag is read when the button is pressed: with rateus true
                                // the dialog just closes and the flag resets; otherwise
                                // System.exit(0) ends the whole process.
                                if(FileOperationActivity.rateus){
                                dialog.dismiss();
                                dialog.cancel();
                                    FileOperationActivity.rateus=false;
                                }else {
                                    dialog.dismiss();
                                    dialog.cancel();
                                    System.exit(0);
                                    System.out.println("1234567890..");
                                    FileOperationActivity.rateus=false;
                                }

                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        alertDialog.show();
        // getButton returns the buttons only after show(), so the recolouring must come after it.
        Button btn1 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btn1.setTextColor(activity.getResources().getColor(R.color.gray));
        Button btn2 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btn2.setTextColor(activity.getResources().getColor(R.color.backrate));

    }
}
