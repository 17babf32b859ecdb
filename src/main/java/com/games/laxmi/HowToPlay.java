package com.games.laxmi;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

public class HowToPlay extends AppCompatActivity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.how_to_play);

        videoView=findViewById(R.ViewId.videoView);
        MediaController mediaC=new MediaController(this);
        mediaC.setAnchorView(videoView);
        videoView.setMediaController(mediaC);
        videoView.setVideoPath("https://app.example/NetApi/how2play.mp4");
        videoView.requestFocus();
        videoView.start();
    }


}
