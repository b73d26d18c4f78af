/*
 * The rest screen's presenter takes the positions of the exercise just done and of the next one,
 * and fills the view through updateLayout with seconds and an image URL. It loads rest audio with
 * an AudioListener, then plays or cancels it.
 */
package com.obtenex.suspension_trainer.ui.screens.exercise.rest;

import com.obtenex.suspension_trainer.utils.AudioListener;

public interface RestContract {

    interface View {
        void updateLayout(int seconds, String imageUrl);
    }

    interface Presenter {
        void attachView(View view);

        void detachView();

        boolean getSettingsLandscape();

        void getExercises(int exercisePosition, int nextExercisePosition);

        void loadRestAudio(int exercisePosition, int nextExercisePosition, AudioListener listener);

        void playRestAudio();

        void cancelAudio();
    }
}
