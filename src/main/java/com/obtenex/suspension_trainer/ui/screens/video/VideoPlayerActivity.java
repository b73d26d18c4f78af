/*
 * Plays one video in a VideoView, taking the url from the intent's "video" extra. It always routes
 * that url through the app component's proxy instead of loading it directly. Playback starts as
 * soon as the UI is initialized, and the activity keeps no other state.
 */
package com.obtenex.suspension_trainer.ui.screens.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.VideoView;

import butterknife.BindView;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.WorkoutApplication;
import com.obtenex.suspension_trainer.base.ObtenexActivity;

/**
 * Plays an exercise's downloaded video through the cache
 */
public class VideoPlayerActivity extends ObtenexActivity {

    @BindView(R.id.video_player_view)
    VideoView mVideoView;

    public static Intent getNewIntent(Context context, String video) {
        return new Intent(context, VideoPlayerActivity.class).putExtra("video", video);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_player);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initializeUi() {
        String video = getIntent().getStringExtra("video");
        // The VideoView is given the proxy's url in place of the original one, so it reads the
        // video through the proxy.
        mVideoView.setVideoURI(Uri.parse(((WorkoutApplication) getApplicationContext())
                .getWorkoutAppComponent().proxy().getProxyUrl(video)));
        mVideoView.start();
    }
}
