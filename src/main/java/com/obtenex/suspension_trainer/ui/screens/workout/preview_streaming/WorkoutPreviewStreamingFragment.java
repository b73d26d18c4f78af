/*
 * Fragment for a workout that lists its exercises and plays the video of the chosen exercise in an
 * embedded ExoPlayer. Dependencies come from the host WorkoutActivity's component, and the
 * fragment serves as the view of WorkoutPreviewStreamingContract, sending list and subscription
 * requests to the presenter on resume. loadExercises builds the adapter, whose row clicks arrive
 * in onItemSelected. When the user is subscribed, that method plays either a downloaded copy
 * through a local proxy URL or the HLS stream. One player is created lazily and reused across
 * selections, muted on pause, and released in onDestroy.
 */
package com.obtenex.suspension_trainer.ui.screens.workout.preview_streaming;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.WorkoutApplication;
import com.obtenex.suspension_trainer.base.ObtenexFragment;
import com.obtenex.suspension_trainer.data.model.ExerciseGroupExercise;
import com.obtenex.suspension_trainer.ui.screens.paywall.PaywallActivity;
import com.obtenex.suspension_trainer.ui.screens.video.ExoPlayerActivity;
import com.obtenex.suspension_trainer.ui.screens.workout.WorkoutActivity;
import com.obtenex.suspension_trainer.ui.screens.workout.WorkoutComponent;
import com.obtenex.suspension_trainer.utils.StringUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

import javax.inject.Inject;

public class WorkoutPreviewStreamingFragment extends ObtenexFragment implements WorkoutPreviewStreamingContract.View, WorkoutPreviewStreamingAdapter.WorkoutPreviewItemSelector, WorkoutPreviewStreamingAdapter.ExerciseCompletionSelector {

    /**
     * Created on the first playable selection and then reused; onItemSelected, mute, onPause,
     * stopPlayer and onDestroy all check for null because no player exists before that.
     */
    SimpleExoPlayer mExoPlayer = null;
    private WorkoutActivity mActivity;
    private WorkoutPreviewStreamingAdapter mAdapter = null;
    /**
     * Volume saved when muting, so unmuting restores the level the player had before.
     */
    private float mVolume;

    @Inject WorkoutPreviewStreamingContract.Presenter mPresenter;
    @Inject LinearLayoutManager mLayoutManager;

    @BindView(R.id.workout_exercise_list) RecyclerView mRecyclerView;
    @BindView(R.id.workout_player) PlayerView mPlayerView;
    @BindView(R.id.workout_player_group) FrameLayout mPlayerGroup;
    @BindView(R.id.workout_player_expand) ImageView mExpand;
    @BindView(R.id.workout_directive) TextView mDirective;
    @BindView(R.id.workout_player_lock) RelativeLayout mLock;
    @BindView(R.id.workout_player_sound) ImageView mSound;
    private boolean mIsMuted = false;
    private boolean mIsSubscribed = false;
    /**
     * URL of the media now loaded, together with mIsCached, handed to the full-screen player by
     * the expand button.
     */
    private String mCurrentMediaUrl;
    private boolean mIsCached;

    /**
     * Creates a new instance of the Workout Preview Fragment.
     * @return Instance of the WorkoutPreviewFragment.
     */
    public static WorkoutPreviewStreamingFragment newInstance() {
        return new WorkoutPreviewStreamingFragment();
    }

    /**
     * Initializes this fragment.
     *
     * @param inflater : the inflater used to inflate UI views from resources.
     * @return The inflated view of the fragment.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_workout_streaming, container, false);
        // Injection, view binding and presenter attachment happen only when onAttach has recorded
        // a WorkoutActivity host; otherwise the view is returned without any of them.
        if (getComponent() != null) {
            getComponent().inject(this);
            setUnbinder(ButterKnife.bind(this, view));
            mPresenter.attachView(this);
        }
        return view;
    }

    /**
     * Keeps the host activity from the context.
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof WorkoutActivity) {
            mActivity = (WorkoutActivity) context;
        }
    }

    @Override
    protected void initializeUi(View view) {
    }

    /**
     * Detach view from presenter.
     */
    @Override
    public void onDestroyView() {
        mPresenter.detachView();
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Asks again on every resume, so the list and the lock state follow changes made while the
        // fragment was hidden, such as a purchase from the paywall.
        mPresenter.getExercises();
        mPresenter.isSubscribed();
    }

    /**
     * Adds exercises from the workout to the recycler view.
     * @param exercises : List of exercises in the workout.
     */
    @Override
    public void loadExercises(List<ExerciseGroupExercise> exercises) {
        mRecyclerView.setLayoutManager(mLayoutManager);
        // A new adapter starts with mIsInit set, so each reload selects the first exercise again
        // and triggers onItemSelected for it.
        mAdapter = new WorkoutPreviewStreamingAdapter(exercises, this, this);
        mRecyclerView.setAdapter(mAdapter);
        mExpand.setOnClickListener(view -> {
            // Before any video has been loaded the URL is null and the expand button does nothing.
            if (mCurrentMediaUrl != null) {
                Intent intent = ExoPlayerActivity.newIntent(getContext(), mIsCached, mCurrentMediaUrl);
                startActivity(intent);
            }
        });
    }

    @Override
    public void launchPaywall() {
        Intent intent = PaywallActivity.newIntent(getContext());
        startActivity(intent);
    }

    @Override
    public void setSubscribed(boolean isSubscribed) {
        // Uses the adapter created in loadExercises, so the exercise list must have been loaded
        // before the subscription result is applied.
        mAdapter.setSubscribed(isSubscribed);
        mIsSubscribed = isSubscribed;
        // Subscribers see the player and the directive text, while others see only the lock view.
        if (isSubscribed) {
            mPlayerGroup.setVisibility(View.VISIBLE);
            mDirective.setVisibility(View.VISIBLE);
            mLock.setVisibility(View.GONE);
        } else {
            mPlayerGroup.setVisibility(View.GONE);
            mDirective.setVisibility(View.GONE);
            mLock.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tells the host activity of the selected exercise.
     * @param position : Position of the selected exercise.
     */
    @Override
    public void onItemSelected(int position, ExerciseGroupExercise exercise) {
        if (getActivity() != null) {
            ((WorkoutActivity) getActivity()).updateExerciseSelected(position);
        }
        // Without a subscription a selection only updates the activity, and no video is loaded or
        // played.
        if (mIsSubscribed) {
            mDirective.setText(StringUtils.getDirectiveText(getResources(), exercise));
            // Exercises without an HLS URL leave the player untouched, even when a downloaded copy
            // could exist.
            if (exercise.getExercise().getHlsUrl() != null) {
                if (mExoPlayer != null) {
                    // Stops the previous clip before the player is prepared with the new source.
                    mExoPlayer.stop();
                }
                mPlayerView.setVisibility(View.VISIBLE);
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                DefaultTrackSelector trackSelector =
                        new DefaultTrackSelector(videoTrackSelectionFactory);
                // Only the first selection creates a player; later selections reuse it, and this
                // flag also keeps the listener below from being added more than once.
                boolean isNewPlayer = mExoPlayer == null;
                if (isNewPlayer) {
                    mExoPlayer = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector);
                }

                DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "obtenex"), bandwidthMeter);

                MediaSource videoSource;
                // A downloaded video is played as a plain file through the app's proxy URL and
                // marked as cached; otherwise the exercise's HLS stream is played over the
                // network.
                if (mPresenter.isVideoDownloaded(exercise.getExercise().getVideoUrl())) {
                    mCurrentMediaUrl = exercise.getExercise().getVideoUrl();
                    mIsCached = true;
                    videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(((WorkoutApplication) getActivity().getApplicationContext()).getWorkoutAppComponent().proxy().getProxyUrl(exercise.getExercise().getVideoUrl())));
                    mExoPlayer.prepare(videoSource);
                } else {
                    mCurrentMediaUrl = exercise.getExercise().getHlsUrl();
                    mIsCached = false;
                    videoSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(exercise.getExercise().getHlsUrl()));
                    mExoPlayer.prepare(videoSource);
                }
                if (isNewPlayer) mExoPlayer.addListener(new Player.EventListener() {
                    @Override
                    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                    }

                    @Override
                    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                    }

                    @Override
                    public void onLoadingChanged(boolean isLoading) {

                    }

                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        if (playbackState == Player.STATE_ENDED) {
                            // Seeking to the start when playback ends, with play-when-ready still
                            // set, makes the clip loop.
                            mExoPlayer.seekTo(0);
                        }
                    }

                    @Override
                    public void onRepeatModeChanged(int repeatMode) {

                    }

                    @Override
                    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {

                    }

                    @Override
                    public void onPositionDiscontinuity(int reason) {

                    }

                    @Override
                    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                    }

                    @Override
                    public void onSeekProcessed() {

                    }
                });
                // Playback begins as soon as the source is ready, and the controls stay hidden
                // until the user touches the player.
                mExoPlayer.setPlayWhenReady(true);
                mPlayerView.setPlayer(mExoPlayer);
                mPlayerView.hideController();
            }
        }
    }

    /**
     * Returns null when the host is not a WorkoutActivity, which is the case onCreateView checks
     * for.
     */
    private WorkoutComponent getComponent() {
        if (mActivity != null) {
            return mActivity.getWorkoutComponent();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and then releases the player; a released player cannot be used again, so this is
        // done only when the fragment is destroyed.
        if (mExoPlayer != null) {
            mExoPlayer.stop();
            mExoPlayer.release();
        }
    }

    @OnClick(R.id.workout_player_sound)
    void mute() {
        // Example: unmuted at volume 1.0, a tap saves 1.0 and sets the volume to 0, and the next
        // tap restores 1.0. Without a player only the icon and the flag change.
        if (mIsMuted) {
            mSound.setImageResource(R.drawable.sound_on);
            if (mExoPlayer != null) {
                mExoPlayer.setVolume(mVolume);
            }
            mIsMuted = false;
        } else {
            mSound.setImageResource(R.drawable.sound_off);
            if (mExoPlayer != null) {
                mVolume = mExoPlayer.getVolume();
                mExoPlayer.setVolume(0f);
            }
            mIsMuted = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing mutes the audio but does not stop the video, and resuming does not unmute it
        // again.
        if (mExoPlayer != null && !mIsMuted) {
            mute();
        }
    }

    @Override
    public void onCheckSelected(int position, int exerciseId, boolean isSelected) {
        // Completion state is stored by the presenter, keyed by both position and exercise id.
        mPresenter.setCompletionState(position, exerciseId, isSelected);
    }

    @Override
    public boolean isExerciseCompleted(int position, int exerciseId) {
        return mPresenter.isCompleted(position, exerciseId);
    }

    /**
     * Repeats the onResume requests so the host activity can refresh the list and the lock state
     * on demand.
     */
    public void updateExercises() {
        mPresenter.getExercises();
        mPresenter.isSubscribed();
    }

    /**
     * Stops playback but keeps the player, so the next selection can prepare a new source on it.
     */
    public void stopPlayer() {
        if (mExoPlayer != null) {
            mExoPlayer.stop();
        }
    }
}
