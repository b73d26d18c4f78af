/*
 * Activity-scoped Dagger graph for the exercise flow. It is built on WorkoutAppComponent so that
 * DataManager can be injected, and it injects the tap and timed exercise fragments and the rest
 * screen.
 */
package com.obtenex.suspension_trainer.ui.screens.exercise;

import com.obtenex.suspension_trainer.ActivityScope;
import com.obtenex.suspension_trainer.WorkoutAppComponent;
import com.obtenex.suspension_trainer.ui.screens.exercise.fragment.TapExerciseFragment;
import com.obtenex.suspension_trainer.ui.screens.exercise.fragment.TimedExerciseFragment;
import com.obtenex.suspension_trainer.ui.screens.exercise.rest.RestActivity;

import dagger.Component;

@ActivityScope
@Component(dependencies = WorkoutAppComponent.class, modules = ExerciseModule.class)
public interface ExerciseComponent {

    void inject(TapExerciseFragment tapExerciseFragment);

    void inject(TimedExerciseFragment timedExerciseFragment);

    void inject(RestActivity restActivity);
}
