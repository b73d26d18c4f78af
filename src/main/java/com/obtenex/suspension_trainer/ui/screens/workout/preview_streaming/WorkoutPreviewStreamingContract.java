/*
 * Contract for the workout preview. The presenter hands over the workout's exercises, reports
 * subscription status and may ask for the paywall. It also stores and reads each exercise's
 * completion by position and id.
 */
package com.obtenex.suspension_trainer.ui.screens.workout.preview_streaming;

import com.obtenex.suspension_trainer.data.model.ExerciseGroupExercise;

import java.util.List;

public interface WorkoutPreviewStreamingContract {

    interface View {
        void loadExercises(List<ExerciseGroupExercise> exercises);

        void launchPaywall();

        void setSubscribed(boolean isSubscribed);
    }

    interface Presenter {
        void attachView(View view);

        void detachView();

        void getExercises();

        void isSubscribed();

        boolean isVideoDownloaded(String url);

        /**
         * Position and exercise id together identify an entry.
         */
        void setCompletionState(int position, int exerciseId, boolean isCompleted);

        boolean isCompleted(int position, int exerciseId);
    }
}
