/*
 * Runs the rest period between two exercises. It reads the rest length and the next exercise's
 * image from DataManager and passes them to the attached view. It also builds an AudioPlayer that
 * announces the rest. getExercises calls the view directly, so a view must be attached first.
 * loadRestAudio creates the player that playRestAudio then plays. cancelAudio releases that player
 * and drops it.
 */
package com.obtenex.suspension_trainer.ui.screens.exercise.rest;

import com.obtenex.suspension_trainer.data.DataManager;
import com.obtenex.suspension_trainer.utils.AudioListener;
import com.obtenex.suspension_trainer.utils.AudioPlayer;

import java.util.Arrays;

import javax.inject.Inject;

/**
 * The rest after an exercise: its length, and what comes next
 */
public class RestPresenter implements RestContract.Presenter {

    private final DataManager mDataManager;
    private RestContract.View mView;
    /**
     * Made by loadRestAudio, and null again after cancelAudio.
     */
    private AudioPlayer mAudioPlayer;

    @Inject
    public RestPresenter(DataManager dataManager) {
        mDataManager = dataManager;
    }

    @Override
    public void attachView(RestContract.View view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    @Override
    public boolean getSettingsLandscape() {
        return mDataManager.getOrientationLandscape();
    }

    @Override
    public void getExercises(int exercisePosition, int nextExercisePosition) {
        // The rest length comes from the exercise just finished, while the image comes from the
        // one that follows it.
        int seconds = mDataManager.getGroupExercise(exercisePosition).getRestSeconds();
        mView.updateLayout(seconds, mDataManager.getGroupExercise(nextExercisePosition).getExercise().getImageUrl());
    }

    /**
     * Loads "rest", its seconds, "up next" and the next exercise's name
     */
    @Override
    public void loadRestAudio(int exercisePosition, int nextExercisePosition, AudioListener listener) {
        // The number becomes a phrase key, so a 30-second rest looks up the phrase stored under
        // "30".
        String seconds = String.valueOf(mDataManager.getGroupExercise(exercisePosition).getRestSeconds());
        int nextExerciseId = mDataManager.getGroupExercise(nextExercisePosition).getExerciseId();
        mAudioPlayer = mDataManager.newAudioPlayer();
        // The clip order is "rest", the number, "seconds", "up next", then the next exercise's
        // name.
        mAudioPlayer.load(Arrays.asList(mDataManager.getPhraseUrl("rest"), mDataManager.getPhraseUrl(seconds),
                mDataManager.getPhraseUrl("seconds"), mDataManager.getPhraseUrl("up_next"),
                mDataManager.getExerciseNameAudio(nextExerciseId)), listener);
    }

    @Override
    public void playRestAudio() {
        mAudioPlayer.play();
    }

    @Override
    public void cancelAudio() {
        // Nulling the field after release makes a second cancel do nothing.
        if (mAudioPlayer != null) mAudioPlayer.release();
        mAudioPlayer = null;
    }
}
