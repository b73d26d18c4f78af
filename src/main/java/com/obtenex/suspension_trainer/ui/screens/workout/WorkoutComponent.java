package com.obtenex.suspension_trainer.ui.screens.workout;

import com.obtenex.suspension_trainer.ui.screens.workout.preview_streaming.WorkoutPreviewStreamingFragment;

/**
 * Implemented by hand in DaggerWorkoutComponent, so it has no @Component: dagger-compiler would generate a second class of that name
 */
public interface WorkoutComponent {

    /**
     * A new target needs an overload here and a matching one in DaggerWorkoutComponent.
     */
    void inject(WorkoutActivity workoutActivity);

    void inject(WorkoutPreviewStreamingFragment workoutPreviewStreamingFragment);
}
