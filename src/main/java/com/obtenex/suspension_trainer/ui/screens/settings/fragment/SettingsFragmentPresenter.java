/*
 * Passes each setting straight through to DataManager and adds trainer audio handling on top.
 * Choosing a trainer starts fetching that trainer's audio in the background. Playing a sample
 * waits on that fetch, then loads and starts the "sample" clip in a fresh AudioPlayer. The cached
 * audio observable and the current sample player are the state shared between setTrainer and
 * playSampleAudio. The warm-up and cool-down setters and the warm-up/cool-down check call the
 * view, so attachView must come first.
 */
package com.obtenex.suspension_trainer.ui.screens.settings.fragment;

import android.support.annotation.Nullable;
import android.util.Log;

import com.obtenex.suspension_trainer.data.DataManager;
import com.obtenex.suspension_trainer.data.model.TrainerAudio;
import com.obtenex.suspension_trainer.utils.AudioListener;
import com.obtenex.suspension_trainer.utils.AudioPlayer;

import java.util.Collections;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SettingsFragmentPresenter implements SettingsFragmentContract.Presenter {

    private final DataManager mDataManager;
    private SettingsFragmentContract.View mView;
    /**
     * Cached fetch of the current trainer's audio. It is null until setTrainer runs and is
     * replaced on each trainer change.
     */
    private Observable<TrainerAudio> mTrainerAudio;
    /**
     * The previous player is released before a new one is made, so only one sample plays at a
     * time.
     */
    private AudioPlayer mSamplePlayer;

    @Inject
    public SettingsFragmentPresenter(DataManager dataManager) {
        mDataManager = dataManager;
    }

    @Override
    public void attachView(SettingsFragmentContract.View view) {
        mView = view;
    }

    @Override
    public boolean getOrientationLandscape() {
        return mDataManager.getOrientationLandscape();
    }

    @Override
    public void setOrientationLandscape(boolean isLandscape) {
        mDataManager.setOrientationLandscape(isLandscape);
    }

    @Override
    public float getVoiceoverVolume() {
        return mDataManager.getVoiceoverVolume();
    }

    @Override
    public void setVoiceoverVolume(float volume) {
        mDataManager.setVoiceoverVolume(volume);
    }

    @Override
    public boolean getVoiceoverOn() {
        return mDataManager.getVoiceoverOn();
    }

    @Override
    public void setVoiceoverOn(boolean isOn) {
        mDataManager.setVoiceoverOn(isOn);
    }

    /**
     * The chosen trainer, the first one until one is chosen
     */
    @Override
    public int getTrainer() {
        // Values below 1 map to trainer 1: a stored 0 or -1 gives 1, while a stored 3 stays 3.
        return Math.max(1, mDataManager.getPrefSettingsTrainer());
    }

    /**
     * Saves the trainer and fetches its audio when it is not saved yet
     */
    @Override
    public void setTrainer(int trainer) {
        mDataManager.setPrefSettingsTrainer(trainer);
        // cache() runs the fetch once and replays its result to later subscribers, so
        // playSampleAudio reuses it instead of fetching again.
        mTrainerAudio = mDataManager.getTrainerAudio(trainer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .cache();
        // Subscribing here starts the fetch at once. The empty success handler only fills the
        // cache, and a failure is only logged.
        mTrainerAudio.subscribe(audio -> { }, error -> Log.e("Settings", "trainer audio failed", error));
    }

    /**
     * Plays the trainer's sample once its audio is there; the listener hears when it is ready
     */
    @Override
    public void playSampleAudio(int trainer, @Nullable SettingsFragment.SampleAudioListener listener) {
        // Without an earlier setTrainer, the passed trainer is saved as the choice and its fetch
        // is started.
        if (mTrainerAudio == null) setTrainer(trainer);
        // If the fetch has already finished, the cached audio is replayed at once on the main
        // thread; otherwise this waits for it.
        mTrainerAudio.subscribe(audio -> {
            if (mSamplePlayer != null) mSamplePlayer.release();
            mSamplePlayer = mDataManager.newAudioPlayer();
            // Loads a one-clip list holding the phrase stored under "sample". If that key is
            // absent, the null entry plays nothing and AudioPlayer calls onAudioSet straight away.
            mSamplePlayer.load(Collections.singletonList(audio.getPhrases().get("sample")), new AudioListener() {
                @Override
                public void onAudioComplete() {
                }

                @Override
                public void onAudioSet() {
                    // The listener hears before playback starts, so the loading indicator hides as
                    // the sample begins.
                    if (listener != null) listener.onSampleAudioReady();
                    mSamplePlayer.play();
                }
            });
        }, error -> {
            // On failure the listener is still told ready, so the loading indicator is not left
            // showing.
            if (listener != null) listener.onSampleAudioReady();
        });
    }

    @Override
    public PlayerSelectionView.Player getPlayer() {
        return mDataManager.getPlayer();
    }

    @Override
    public void setPlayer(PlayerSelectionView.Player player) {
        mDataManager.setPlayer(player);
    }

    @Override
    public VideoSelectionView.VideoPlayer getVideoPlayer() {
        return mDataManager.getVideoPlayer();
    }

    @Override
    public void setVideoPlayer(VideoSelectionView.VideoPlayer player) {
        mDataManager.setVideoPlayer(player);
    }

    @Override
    public boolean getShowWarmup() {
        return mDataManager.getShowWarmup();
    }

    @Override
    public void setShowWarmup(boolean show) {
        mDataManager.setShowWarmup(show);
        // Tells the view so it can refresh the workout preview after the change.
        mView.setUpdatePreview();
    }

    @Override
    public boolean getShowCooldown() {
        return mDataManager.getShowCooldown();
    }

    @Override
    public void setShowCooldown(boolean show) {
        mDataManager.setShowCooldown(show);
        mView.setUpdatePreview();
    }

    /**
     * Shows the warm-up and cool-down switches only when the current workout has those groups
     */
    @Override
    public void getHasWarmupCooldown() {
        mView.showHideWarmUpCooldown(mDataManager.getHasWarmup(), mDataManager.getHasCooldown());
    }
}
