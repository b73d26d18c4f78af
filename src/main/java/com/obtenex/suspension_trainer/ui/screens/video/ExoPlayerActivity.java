/*
 * Full-screen ExoPlayer for one video whose url and cached flag come from the intent. initializeUi
 * builds the player with adaptive track selection and picks the media source by the flag. It
 * starts playback once the player is ready and attaches the player to the view. onDestroy releases
 * the player. Both kinds of source read through the same data source factory and bandwidth meter.
 */
package com.obtenex.suspension_trainer.ui.screens.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.WorkoutApplication;
import com.obtenex.suspension_trainer.base.ObtenexActivity;

/**
 * Plays an exercise video full screen: a downloaded one through the cache, else its stream
 */
public class ExoPlayerActivity extends ObtenexActivity {

    @BindView(R.id.exo_player_view)
    PlayerView mPlayerView;

    private SimpleExoPlayer mExoPlayer;

    public static Intent newIntent(Context context, boolean isCached, String url) {
        return new Intent(context, ExoPlayerActivity.class)
                .putExtra("is_cached", isCached)
                .putExtra("url", url);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_exo_player);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initializeUi() {
        // One meter is shared by the track selector and the data source, so bandwidth measured
        // while loading drives the adaptive quality choice.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        mExoPlayer = ExoPlayerFactory.newSimpleInstance(this,
                new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter)));
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "obtenex"), bandwidthMeter);
        String url = getIntent().getStringExtra("url");
        // A cached video plays as a plain file from the url that the app component's proxy
        // returns, through ExtractorMediaSource. Any other url is treated as an HLS stream.
        if (getIntent().getBooleanExtra("is_cached", false)) {
            String proxyUrl = ((WorkoutApplication) getApplicationContext()).getWorkoutAppComponent().proxy().getProxyUrl(url);
            mExoPlayer.prepare(new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(proxyUrl)));
        } else {
            mExoPlayer.prepare(new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url)));
        }
        // Playback starts on its own as soon as enough has buffered.
        mExoPlayer.setPlayWhenReady(true);
        mPlayerView.setPlayer(mExoPlayer);
    }

    @Override
    protected void onDestroy() {
        // Releasing frees the player's decoders and network resources; without it they stay held
        // after the screen closes.
        mExoPlayer.release();
        super.onDestroy();
    }
}
