/*
 * Shows the exercise library as a list beneath a preview video player, with a filter button and a
 * lock over the player for users without a subscription. After injection through the hosting
 * MainScreenActivity's component, initializeUi asks the presenter for the subscription state and
 * the exercise list. The presenter answers through onUserSubscribed, loadExercises or onEmptyList.
 * Tapping an exercise reaches onClick, which streams its HLS url in a single SimpleExoPlayer that
 * is created once and reused for later clips. The player is stopped in onPause and released in
 * onDestroy.
 */
package com.obtenex.suspension_trainer.ui.screens.library.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.base.ObtenexFragment;
import com.obtenex.suspension_trainer.data.model.Exercise;
import com.obtenex.suspension_trainer.ui.components.MainButtonView;
import com.obtenex.suspension_trainer.ui.screens.library.filter.FilterActivity;
import com.obtenex.suspension_trainer.ui.screens.main.MainScreenActivity;
import com.obtenex.suspension_trainer.ui.screens.main.MainScreenComponent;
import com.obtenex.suspension_trainer.ui.screens.paywall.PaywallActivity;
import com.obtenex.suspension_trainer.ui.screens.video.ExoPlayerActivity;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

import javax.inject.Inject;

public class LibraryFragment extends ObtenexFragment implements LibraryContract.View,
        LibraryExerciseAdapter.LibraryExerciseClickListener {

    @BindView(R.id.library_player)
    PlayerView mPlayerView;
    @BindView(R.id.library_player_group)
    FrameLayout mPlayerGroup;
    @BindView(R.id.library_player_lock)
    RelativeLayout mLock;
    @BindView(R.id.library_player_sound)
    ImageView mMute;
    @BindView(R.id.library_player_expand)
    ImageView mExpand;
    @BindView(R.id.library_exercise_list)
    RecyclerView mExerciseList;
    @BindView(R.id.library_progress)
    ProgressBar mProgress;
    @BindView(R.id.library_empty_text)
    TextView mEmptyText;
    @BindView(R.id.library_filter)
    MainButtonView mFilterButton;

    @Inject
    LinearLayoutManager mLayoutManager;
    @Inject
    LibraryContract.Presenter mPresenter;

    /**
     * Stays null until the first clip is played; onClick, mute, pauseVideo and onDestroy all check
     * for that.
     */
    private SimpleExoPlayer mExoPlayer = null;
    /**
     * Url of the last tapped exercise, assigned even when null. The expand button opens it full
     * screen.
     */
    private String mCurrentMediaUrl;

    /**
     * Kept across view recreation, so initializeUi can put it back on the new list without
     * reloading.
     */
    private LibraryExerciseAdapter mAdapter;
    private MainScreenActivity mActivity;
    private boolean mIsMuted = false;
    /**
     * Set at the end of initializeUi, so the first clip played afterwards runs the mute toggle
     * once; onClick then clears it.
     */
    private boolean mIsInit = false;
    /**
     * Player volume saved when muting and restored when unmuting.
     */
    private float mVolume;

    /**
     * The arguments bundle is empty, and the fragment reads no arguments.
     */
    public static LibraryFragment newInstance() {
        LibraryFragment fragment = new LibraryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Any other host leaves mActivity null, so getComponent returns null and no injection
        // happens.
        if (context instanceof MainScreenActivity) {
            mActivity = (MainScreenActivity) context;
        }
    }

    public MainScreenComponent getComponent() {
        if (mActivity != null) {
            return mActivity.getMainScreenComponent();
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container, false);

        MainScreenComponent component = getComponent();

        // Without a component, injection, view binding and attachView are all skipped, leaving the
        // presenter and views null.
        if (component != null) {
            component.inject(this);
            setUnbinder(ButterKnife.bind(this, view));
            mPresenter.attachView(this);
        }
        return view;
    }

    @Override
    protected void initializeUi(View view) {
        mProgress.setVisibility(View.VISIBLE);
        mPresenter.checkSubscription();
        // A null adapter means no list has been loaded yet, so the presenter is asked for one.
        // Otherwise the existing adapter is reattached and the spinner is hidden at once.
        if (mAdapter == null) {
            mPresenter.getExercises();
        } else {
            mProgress.setVisibility(View.GONE);
            mExerciseList.setLayoutManager(mLayoutManager);
            mExerciseList.setAdapter(mAdapter);
        }
        mFilterButton.widenButton();
        mFilterButton.setOnClickListener(v -> {
            if (getActivity() != null) {
                // The activity starts the filter screen, so the activity's onActivityResult, not
                // this fragment's, receives the filter result.
                getActivity().startActivityForResult(FilterActivity.newIntent(getContext()), 23553);
            }
        });
        mIsInit = true;
    }

    @Override
    public void updateExercises() {
        mProgress.setVisibility(View.VISIBLE);
        mPresenter.getExercises();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the presenter gets a chance to request a reload through
        // updateExercises after the user returns from another screen.
        mPresenter.checkShouldUpdate();
    }

    @Override
    public void onUserSubscribed(boolean isSubscribed) {
        // Without a subscription, the player's controls are disabled and a tap anywhere on the
        // player area opens the paywall.
        if (isSubscribed) {
            mLock.setVisibility(View.GONE);
            mPlayerView.setUseController(true);
        } else {
            mLock.setVisibility(View.VISIBLE);
            mPlayerView.setUseController(false);
            mPlayerGroup.setOnClickListener(v -> startActivity(PaywallActivity.newIntent(getContext())));
        }

        // The lambda keeps the isSubscribed value from this call. A subscriber who has not chosen
        // a clip yet gets no action.
        mExpand.setOnClickListener(v -> {
            if (isSubscribed) {
                if (mCurrentMediaUrl != null) {
                    startActivity(ExoPlayerActivity.newIntent(getContext(), false, mCurrentMediaUrl));
                }
            } else {
                startActivity(PaywallActivity.newIntent(getContext()));
            }
        });


    }

    @Override
    public void onClick(String url) {
        mCurrentMediaUrl = url;
        // A null url only clears mCurrentMediaUrl and leaves the player as it was.
        if (url != null) {
            if (mExoPlayer != null) {
                // An existing player is stopped and then reused for the new source.
                mExoPlayer.stop();
            }
            mPlayerView.setVisibility(View.VISIBLE);
            // The meter and selector are built on every call. The selector only reaches ExoPlayer
            // when a new player is created below, while the meter also goes to the data source
            // factory.
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);

            boolean isNewPlayer = mExoPlayer == null;
            if (isNewPlayer) {
                mExoPlayer = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector);
            }
            DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(getContext(),
                    Util.getUserAgent(getContext(), "obtenex"), bandwidthMeter);


            // Every url is loaded as an HLS stream.
            HlsMediaSource videoSource = new HlsMediaSource.Factory(mediaDataSourceFactory)
                    .createMediaSource(Uri.parse(url));
            mExoPlayer.prepare(videoSource);
            // The listener is added only with a new player, so playing more clips on the reused
            // player doesn't stack listeners.
            if (isNewPlayer) mExoPlayer.addListener(new Player.EventListener(){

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
                    // Seeking back to the start when playback ends makes the preview loop, since
                    // play-when-ready stays true.
                    if (playbackState == Player.STATE_ENDED) {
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
            mExoPlayer.setPlayWhenReady(true);
            mPlayerView.setPlayer(mExoPlayer);
            // Each clip starts with the control bar hidden.
            mPlayerView.hideController();
            // Only the first clip after initializeUi runs the toggle. Because mute() flips the
            // current state rather than forcing silence, the result depends on mIsMuted at that
            // moment.
            if(mIsInit){
                mute();
                mIsInit = !mIsInit;
            }
        }
    }

    @Override
    public void loadExercises(List<Exercise> exercises) {
        mEmptyText.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        mPlayerGroup.setVisibility(View.VISIBLE);
        mExerciseList.setVisibility(View.VISIBLE);
        // The first result builds the adapter and attaches it. Later results update it in place
        // through updateExercises.
        if (mAdapter == null) {
            mAdapter = new LibraryExerciseAdapter(exercises, this);
            mExerciseList.setLayoutManager(mLayoutManager);
            mExerciseList.setAdapter(mAdapter);
        } else {
            mAdapter.updateExercises(exercises);
        }
    }

    @Override
    public void onEmptyList() {
        // The player is hidden along with the list, since there is nothing to preview.
        mPlayerGroup.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        mEmptyText.setVisibility(View.VISIBLE);
        mExerciseList.setVisibility(View.GONE);
    }

    @OnClick(R.id.library_player_sound)
    void mute() {
        // Unmuting restores the volume saved when muting. With no player yet, only the icon and
        // the flag change.
        if (mIsMuted) {
            mMute.setImageResource(R.drawable.sound_on);
            if (mExoPlayer != null) {
                mExoPlayer.setVolume(mVolume);
            }

            mIsMuted = false;
        } else {
            mMute.setImageResource(R.drawable.sound_off);
            if (mExoPlayer != null) {
                // Saved before zeroing so that unmuting can return to it.
                mVolume = mExoPlayer.getVolume();
                mExoPlayer.setVolume(0);
            }
            mIsMuted = true;
        }
    }

    @Override
    public void onPause() {
        // Uses stop rather than pause, so playback does not continue on its own. A later onClick
        // prepares a source again on the same player.
        pauseVideo();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mExoPlayer != null) {
            // Frees the player's decoders and network resources once the fragment is destroyed.
            mExoPlayer.release();
        }
    }

    /**
     * Also called from onPause; does nothing when no clip has been played.
     */
    public void pauseVideo() {
        if (mExoPlayer != null) {
            mExoPlayer.stop();
        }
    }
}
