/*
 * Flow-to-screen callbacks: missing exercises, rest between exercises, workout finish and title
 * progress.
 */
package com.obtenex.suspension_trainer.ui.screens.exercise;

public interface ExerciseUpdateListener {

    void onMissingExercises();

    void showRest(int exercisePosition, int nextExercisePosition);

    void onFinishWorkout();

    void updateTitle(int current, int total);
}
