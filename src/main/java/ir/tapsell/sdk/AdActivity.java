/*
 * Plays one ready direct ad's video full screen and reports its life to f_2.manager: opened once
 * playback starts, then show-finished and closed together when the user leaves. The ad comes
 * through the static field ad, which f_2 sets just before starting the activity, while the intent
 * extras carry only orientation, immersive mode, back-button mode and whether to confirm an early
 * close. The completed flag, set when the video ends, decides both whether back is honoured and
 * what show-finished reports.
 */
package ir.tapsell.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

/**
 * Shows a direct ad's video full screen.
 */
public class AdActivity extends Activity {
    /**
     * The ad to show, set by f_2.
     */
    static TapsellAd ad;
    /**
     * False until the video's completion callback fires; passed as the completed argument of
     * onDirectAdShowFinished.
     */
    private boolean completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Portrait when the extra is missing.
        setRequestedOrientation(intent.getBooleanExtra("orientationVertical", true)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (intent.getBooleanExtra("immersiveMode", false)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        VideoView video = new VideoView(this);
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                completed = true;
            }
        });
        video.setVideoURI(Uri.parse(ad.getSuggestion().getVideoUrl()));
        setContentView(video);
        video.start();
        f_2.manager.onDirectAdOpened(ad.getZoneId(), ad);
    }

    @Override
    public void onBackPressed() {
        // Once the video has ended, back always closes; before that, a non-zero backDisabledMode
        // makes back do nothing, and mode 0 closes either at once or after the user confirms the
        // dialog.
        if (completed) {
            close();
        } else if (getIntent().getIntExtra("backDisabledMode", 0) == 0) {
            if (getIntent().getBooleanExtra("showDialog", false)) {
                new AlertDialog.Builder(this).setMessage("Close the ad before it ends?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                close();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            } else {
                close();
            }
        }
    }

    /**
     * Sends show-finished before closed, then finishes the activity.
     */
    private void close() {
        f_2.manager.onDirectAdShowFinished(ad.getZoneId(), ad, completed);
        f_2.manager.onDirectAdClosed(ad.getZoneId(), ad);
        finish();
    }
}
