/*
 * Pairs the exercise screen's view with its presenter. The presenter answers questions the screen
 * asks: the landscape setting, whether an exercise repeats, and whether rest follows. It also runs
 * transition, countdown, directive, remaining-time and switch audio. Its void get methods return
 * nothing, so whatever they produce can only reach the screen through View callbacks such as
 * setRepsText, loadTimerText or playVideo. attachView and detachView hand the view in and take it
 * back.
 */
package com.obtenex.suspension_trainer.ui.screens.exercise.fragment;

import android.content.res.Resources;

import com.obtenex.suspension_trainer.data.model.ExerciseGroupExercise;
import com.obtenex.suspension_trainer.data.model.ExerciseInfo;
import com.obtenex.suspension_trainer.ui.screens.exercise.ExerciseAudioListener;
import com.obtenex.suspension_trainer.ui.screens.exercise.TransitionScreenType;
import com.obtenex.suspension_trainer.utils.AudioListener;
import com.obtenex.suspension_trainer.utils.DetailsContext;

import java.util.List;

public interface ExerciseFragmentContract {

    /**
     * Callbacks the presenter drives; setTimerLength takes milliseconds, while loadTimerText takes
     * a time already split into minutes and seconds.
     */
    interface View {
        void loadPortraitElements(List<ExerciseGroupExercise> exercises);

        void loadLandscapeElements(String name, String url, String directive);

        void setTimerLength(int timerMillis);

        void loadTimerText(int minutes, int seconds);

        void setRepsText(int reps);

        void onNotSubscribed();

        void playVideo(String youTubeUrl, String videoUrl);
    }

    /**
     * Transition, countdown and directive audio each take two steps: a load, set or prepare call
     * that receives a listener, then a separate play call. Remaining-time and switch audio have no
     * setup step.
     */
    interface Presenter {
        void attachView(View view);

        void detachView();

        void setCurrentExercise(int position);

        boolean getSettingsLandscape();

        void getExerciseDetailsForLandscape(Resources resources);

        void getExerciseDetailsForPortrait();

        void getReps();

        void getDurationTime();

        boolean getIsRepeating(int position);

        boolean getHasRest();

        void setExerciseComplete(int position);

        List<ExerciseInfo> getExerciseInfos(int position, DetailsContext context);

        void getExerciseVideo();

        boolean playYouTube();

        void loadTransitionAudio(TransitionScreenType type, int position, AudioListener listener);

        void playTransitionAudio();

        void clearTransitionAudio();

        void setCountdownAudio(ExerciseAudioListener listener);

        void playCountdownAudio(int time);

        void prepareDirectiveAudio(int position, ExerciseAudioListener listener);

        void playExerciseAudio(int position);

        void resetDirectiveAudio(int position);

        void playRemainingAudio(int seconds);

        void playSwitchAudio();

        void stopAudio();
    }
}
