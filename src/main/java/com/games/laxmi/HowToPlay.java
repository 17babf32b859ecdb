/*
 * Opens a full-screen activity with no title bar that streams a video from BASE_URL and starts
 * playback with the standard media controls.
 */
package com.games.laxmi;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import static com.games.laxmi.SharedPreference.BASE_URL;

public class HowToPlay extends AppCompatActivity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestFeature must come before setContentView, because Android rejects feature requests
        // after the content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.how_to_play);

        videoView=findViewById(R.id.videoView);
        MediaController mediaC=new MediaController(this);
        mediaC.setAnchorView(videoView);
        videoView.setMediaController(mediaC);
        videoView.setVideoPath(BASE_URL + "how2play.mp4");
        videoView.requestFocus();
        // start is called at once; VideoView begins playback when the network stream has been
        // prepared.
        videoView.start();
    }


}
