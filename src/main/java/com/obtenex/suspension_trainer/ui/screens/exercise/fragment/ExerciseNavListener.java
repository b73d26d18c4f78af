/*
 * Callbacks for moving between exercises, finishing the workout, and refreshing the title.
 */
package com.obtenex.suspension_trainer.ui.screens.exercise.fragment;

public interface ExerciseNavListener {

    void showPrevious();

    void showNext(boolean rest, boolean setShowTransition);

    void finishWorkout();

    void updateTitle();
}
