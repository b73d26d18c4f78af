package com.obtenex.suspension_trainer.ui.screens.workout;

import com.obtenex.suspension_trainer.ui.screens.workout.preview_streaming.WorkoutPreviewStreamingFragment;

/**
 * Implemented by DaggerWorkoutComponent
 */
public interface WorkoutComponent {

    void inject(WorkoutActivity workoutActivity);

    void inject(WorkoutPreviewStreamingFragment workoutPreviewStreamingFragment);
}
