/*
 * A settings screen fragment that can be hosted by either the settings activity or the workout
 * activity. When it creates its view, it gets its presenter from the host's component, binds the
 * views and reads its theme and context flags. It then applies the light theme if needed, fills
 * each control from the presenter, and only after that attaches the listeners that write user
 * changes back to the presenter. When opened from an exercise, the trainer and orientation
 * controls are dimmed and locked, and the warmup and cooldown switches stay hidden. Static helpers
 * open the chosen music app, or its store page when the app is missing.
 */
package com.obtenex.suspension_trainer.ui.screens.settings.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.base.ObtenexFragment;
import com.obtenex.suspension_trainer.ui.screens.settings.SettingsActivity;
import com.obtenex.suspension_trainer.ui.screens.settings.SettingsComponent;
import com.obtenex.suspension_trainer.ui.screens.workout.WorkoutActivity;

import javax.inject.Inject;

public class SettingsFragment extends ObtenexFragment implements
        SettingsFragmentContract.View,
        NowPlayingView.NowPlayingViewListener,
        PlayerSelectionView.PlayerSelectionListener,
        SettingsTrainerSelectionView.SettingsTrainerSelectionListener,
        VideoSelectionView.VideoSelectionListener {

    /**
     * The fragment calls onSampleAudioLoading before it asks for a trainer sample, and hands this
     * listener to the presenter's playSampleAudio.
     */
    public interface SampleAudioListener {

        void onSampleAudioLoading();

        void onSampleAudioReady();
    }

    @BindColor(R.color.text_primary) int mBlack;

    @Inject SettingsFragmentContract.Presenter mPresenter;

    @BindView(R.id.settings_orientation_text) TextView mOrientationTitle;
    @BindView(R.id.settings_orientation) TwoStateSwitch mOrientationView;
    @BindView(R.id.settings_player_selection) PlayerSelectionView mPlayerSelection;
    @BindView(R.id.settings_trainer_selection_view) SettingsTrainerSelectionView mTrainerSelection;
    @BindView(R.id.settings_voiceover_audio) SeekbarView mVoiceoverAudio;
    @BindView(R.id.settings_cooldown_switch) TwoStateSwitch mCooldownSwitch;
    @BindView(R.id.settings_cooldown_text) TextView mCooldownText;
    @BindView(R.id.settings_warmup_switch) TwoStateSwitch mWarmupSwitch;
    @BindView(R.id.settings_warmup_text) TextView mWarmupText;
    @BindView(R.id.settings_video_selection) VideoSelectionView mVideoSelection;

    private boolean mDark;
    private boolean mIsFromExercise;

    private AbstractSettingsActivity mActivity;

    @Nullable private SampleAudioListener mAudioListener;

    /**
     * These argument keys must match the ones read in onCreateView.
     */
    public static SettingsFragment newInstance(boolean dark, boolean isFromExercise) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("dark_theme", dark);
        arguments.putBoolean("is_from_exercise", isFromExercise);
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * These defaults last only until onCreateView reads the arguments.
     */
    public SettingsFragment() {
        mDark = false;
        mIsFromExercise = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        SettingsComponent component = getComponent();
        // Injection and attachView happen only when onAttach found a known host; otherwise
        // mPresenter is never set.
        if (component != null) {
            component.inject(this);
            mPresenter.attachView(this);
        }

        setUnbinder(ButterKnife.bind(this, view));
        // getArguments must be set, so the fragment is meant to be created through newInstance.
        mDark = getArguments().getBoolean("dark_theme");
        mIsFromExercise = getArguments().getBoolean("is_from_exercise");

        if (!mDark) setLightTheme();

        // Controls are filled before setListeners runs, so this first fill does not write back to
        // the presenter or trigger a trainer sample.
        repopulate();
        setListeners();

        return view;
    }

    @Override
    protected void initializeUi(View inflated) {
        if (!mDark) getView().setBackgroundColor(getResources().getColor(R.color.background_main));

        mPresenter.getHasWarmupCooldown();

    }

    /**
     * This can be called again after setListeners. That later call will then report through the
     * listeners: setTrainer calls onTrainerSelected, which plays a sample, and a changed seekbar
     * value is saved back.
     */
    public void repopulate() {
        mOrientationView.setChecked(mPresenter.getOrientationLandscape());
        // The presenter keeps the volume as a fraction, while the seekbar works from 0 to 100, so
        // 0.35 is shown as 35. The listener below divides by 100 to convert it back.
        mVoiceoverAudio.setProgress(mPresenter.getVoiceoverVolume() * 100);
        mVoiceoverAudio.setChecked(mPresenter.getVoiceoverOn());
        // The VideoPlayer ordinal is used as the button index, so DOWNLOAD is button 0 and YOUTUBE
        // is button 1.
        mVideoSelection.setVideo(mPresenter.getVideoPlayer().ordinal());
        // Trainer numbers are 1-based; SettingsTrainerSelectionView maps 1 to its first tile.
        mTrainerSelection.setTrainer(mPresenter.getTrainer());

        int playerToSet;
        // This maps each player to its button position, matching the Player declaration order.
        switch (mPresenter.getPlayer()) {
            case PANDORA:
                playerToSet = 1;
                break;
            case SPOTIFY:
                playerToSet = 2;
                break;
            case DEFAULT:
            default:
                playerToSet = 0;
                break;
        }

        mPlayerSelection.setPlayer(playerToSet);

        // When opened from an exercise, the trainer and orientation controls are shown at reduced
        // opacity and made non-interactive, and the warmup and cooldown controls are hidden
        // without being loaded.
        if (mIsFromExercise){
            mTrainerSelection.setAlpha(0.4f);
            mTrainerSelection.disable();
            mOrientationView.setAlpha(0.4f);
            mOrientationView.disable();

            mCooldownSwitch.setVisibility(View.GONE);
            mWarmupSwitch.setVisibility(View.GONE);

            mWarmupText.setVisibility(View.GONE);
            mCooldownText.setVisibility(View.GONE);
        }else {
            mCooldownSwitch.setChecked(mPresenter.getShowCooldown());
            mWarmupSwitch.setChecked(mPresenter.getShowWarmup());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both hosts are stored as AbstractSettingsActivity. Any other host leaves mActivity null,
        // so getComponent returns null.
        if (context instanceof SettingsActivity) mActivity = (SettingsActivity) context;
        else if (context instanceof WorkoutActivity) mActivity = ((WorkoutActivity) context);
    }

    public SettingsComponent getComponent() {
        if (mActivity != null) return mActivity.getSettingsComponent();
        else return null;
    }

    private void setLightTheme() {
        mOrientationTitle.setTextColor(mBlack);
        mVoiceoverAudio.setLightTheme();
        mTrainerSelection.setLightTheme();
        mCooldownText.setTextColor(mBlack);
        mWarmupText.setTextColor(mBlack);
        mVideoSelection.setLightTheme();
    }

    private void setListeners() {
        mOrientationView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isLandscape) {
                mPresenter.setOrientationLandscape(isLandscape);
            }
        });

        mPlayerSelection.setListener(this);
        mVideoSelection.setListener(this);

        mVoiceoverAudio.setProgressChangedListener(new SeekbarView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(float progress) {
                // This turns the seekbar's 0 to 100 value back into the presenter's fraction.
                mPresenter.setVoiceoverVolume(progress / 100);
            }

            @Override
            public void onCheckedChanged(boolean isEnabled) {
                mPresenter.setVoiceoverOn(isEnabled);
            }
        });

        mTrainerSelection.setListener(this);

        mCooldownSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mPresenter.setShowCooldown(isChecked);
            }
        });
        mWarmupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mPresenter.setShowWarmup(isChecked);
            }
        });

    }

    public void setSampleAudioListener(SampleAudioListener listener) {
        mAudioListener = listener;
    }

    @Override
    public void onPlayerSelected(PlayerSelectionView.Player player) {
        // The app is launched before the choice is saved, so setPlayer is reached only after
        // startActivity returns normally.
        openPlayer(getContext(), player);
        mPresenter.setPlayer(player);
    }

    /**
     * Opens the chosen music player, or the store page of one that is not installed
     */
    public static void openPlayer(Context context, PlayerSelectionView.Player player) {
        // PANDORA and SPOTIFY open their app by package name; DEFAULT asks the system for any
        // music player.
        switch (player) {
            case PANDORA:
                launchApp(context, "com.pandora.android");
                break;
            case SPOTIFY:
                launchApp(context, "com.spotify.music");
                break;
            case DEFAULT:
            default:
                // Intent.ACTION_MUSIC_PLAYER, which newer SDKs no longer declare
                try {
                    context.startActivity(new Intent("android.intent.action.MUSIC_PLAYER"));
                } catch (ActivityNotFoundException e) {
                    // No music player installed, nothing to open
                }
                break;
        }
    }

    private static void launchApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            // A missing launch intent is treated like an unknown package, so both cases fall
            // through to the store fallback.
            if (intent == null) throw new PackageManager.NameNotFoundException();
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            // The store app's market link is tried first. If no app handles it, the web store page
            // is opened instead, and that last startActivity is not guarded.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                // No store app installed, open the store page in a browser
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }

    @Override
    public void onTrainerSelected(int trainer) {
        Log.e("TRAINER SELECTED", String.valueOf(trainer));
        // The listener may be null here; it is still passed to the presenter as it is.
        if (mAudioListener != null) mAudioListener.onSampleAudioLoading();
        mPresenter.setTrainer(trainer);
        mPresenter.playSampleAudio(trainer, mAudioListener);
    }

    @Override
    public void onVideoSelected(VideoSelectionView.VideoPlayer player) {
        mPresenter.setVideoPlayer(player);
    }

    @Override
    public void setUpdatePreview() {
        // Only the workout host has a preview to refresh; under the settings activity this does
        // nothing.
        if (mActivity instanceof WorkoutActivity) ((WorkoutActivity) mActivity).updatePreview();
    }

    @Override
    public void showHideWarmUpCooldown(boolean displayProgramWarmup, boolean displayProgramCooldown) {
        // The exercise flag overrides the presenter's flags, so these controls stay hidden when
        // opened from an exercise.
        if (displayProgramWarmup && !mIsFromExercise) {
            mWarmupSwitch.setVisibility(View.VISIBLE);
            mWarmupText.setVisibility(View.VISIBLE);
        } else {
            mWarmupSwitch.setVisibility(View.GONE);
            mWarmupText.setVisibility(View.GONE);
        }

        if (displayProgramCooldown && !mIsFromExercise) {
            mCooldownSwitch.setVisibility(View.VISIBLE);
            mCooldownText.setVisibility(View.VISIBLE);
        } else {
            mCooldownSwitch.setVisibility(View.GONE);
            mCooldownText.setVisibility(View.GONE);
        }
    }
}
