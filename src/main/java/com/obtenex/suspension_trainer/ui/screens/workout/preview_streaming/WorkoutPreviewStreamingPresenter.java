/*
 * Feeds the workout preview from DataManager with the exercise list, subscription state,
 * downloaded-video checks and per-exercise completion. Besides the view, its only state is a flag
 * that limits the paywall to one showing per presenter instance.
 */
package com.obtenex.suspension_trainer.ui.screens.workout.preview_streaming;

import com.obtenex.suspension_trainer.data.DataManager;

import javax.inject.Inject;

public class WorkoutPreviewStreamingPresenter implements WorkoutPreviewStreamingContract.Presenter {

    private final DataManager mDataManager;
    private WorkoutPreviewStreamingContract.View mView;
    /**
     * Set the first time the paywall is launched and never reset, so later checks only update the
     * locks.
     */
    private boolean mHasShownPaywall;

    @Inject
    public WorkoutPreviewStreamingPresenter(DataManager dataManager) {
        mDataManager = dataManager;
    }

    @Override
    public void attachView(WorkoutPreviewStreamingContract.View view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    @Override
    public void getExercises() {
        mView.loadExercises(mDataManager.getWorkoutExercises());
    }

    /**
     * Shows the video to a subscriber; an unpaid user gets the locks, and the paywall once
     */
    @Override
    public void isSubscribed() {
        boolean isSubscribed = mDataManager.isSubscribed();
        mView.setSubscribed(isSubscribed);
        if (!isSubscribed && !mHasShownPaywall) {
            mHasShownPaywall = true;
            mView.launchPaywall();
        }
    }

    @Override
    public boolean isVideoDownloaded(String url) {
        // A null url counts as not downloaded without asking DataManager. Video urls are checked
        // with the same cache query used for audio.
        return url != null && mDataManager.isAudioCached(url);
    }

    @Override
    public void setCompletionState(int position, int exerciseId, boolean isCompleted) {
        mDataManager.setExerciseCompleted(position, exerciseId, isCompleted);
    }

    @Override
    public boolean isCompleted(int position, int exerciseId) {
        return mDataManager.isExerciseCompleted(position, exerciseId);
    }
}
