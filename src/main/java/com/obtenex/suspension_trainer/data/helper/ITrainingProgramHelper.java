/*
 * Contract for the training-program store, which WorkoutAppModule binds to TrainingProgramHelper
 * as one instance per app component, shared by every screen that injects it. It declares three
 * kinds of calls. The first are setters that pick a current week, workout and exercise, beside
 * getters such as getWorkout, getCurrentExercise and getWorkoutOverview that take no week or
 * workout argument. The second are save methods for levels, workouts, exercises, the program and
 * home-screen images, paired with are…Persisted checks. The third are lookups by id, position or
 * week number.
 */
package com.obtenex.suspension_trainer.data.helper;

import com.obtenex.suspension_trainer.data.model.Exercise;
import com.obtenex.suspension_trainer.data.model.ExerciseGroupExercise;
import com.obtenex.suspension_trainer.data.model.ExerciseInfo;
import com.obtenex.suspension_trainer.data.model.ExercisesCollection;
import com.obtenex.suspension_trainer.data.model.HomeScreenImageCollection;
import com.obtenex.suspension_trainer.data.model.LevelsCollection;
import com.obtenex.suspension_trainer.data.model.TrainingProgram;
import com.obtenex.suspension_trainer.data.model.Week;
import com.obtenex.suspension_trainer.data.model.WorkoutInWeek;
import com.obtenex.suspension_trainer.data.model.WorkoutsCollection;
import com.obtenex.suspension_trainer.utils.DetailsContext;

import java.util.List;

public interface ITrainingProgramHelper {

    List<Week> getWeeks();

    void setCurrentWeek(int weekNum);

    List<ExerciseInfo> getExerciseInfos(int position, DetailsContext context);

    List<ExerciseGroupExercise> getExerciseGroupExercises(boolean withWarmUp, boolean withCoolDown);

    /**
     * This overload names the workout explicitly, where the one above takes none; in both, the two
     * flags say whether warm-up and cool-down entries are wanted.
     */
    List<ExerciseGroupExercise> getExerciseGroupExercises(WorkoutInWeek workoutInWeek, boolean withWarmUp, boolean withCoolDown);

    void setCurrentWorkout(WorkoutInWeek workoutInWeek);

    List<String> getWorkoutOverview();

    List<WorkoutInWeek> getWorkouts();

    WorkoutInWeek getWorkout();

    WorkoutInWeek getTempWorkout(int weekNum, int position);

    Exercise getCurrentExercise();

    ExerciseGroupExercise getCurrentGroupExercise();

    void setCurrentExercise(int exerciseIndex);

    void clearCurrentExercise();

    void saveTrainingProgram(TrainingProgram trainingProgram);

    TrainingProgram getSavedTrainingProgram();

    boolean areLevelsPersisted();

    boolean areWorkoutsPersisted();

    boolean areExercisesPersisted();

    void saveWorkouts(WorkoutsCollection workouts);

    void saveExercises(ExercisesCollection exercisesCollection);

    void saveLevels(LevelsCollection levelsCollection);

    int getStartWeek(int currentLevel);

    Exercise getExercise(int id);

    boolean getIsExerciseRepeating(int position);

    boolean getHasWarmup();

    boolean getHasCooldown();

    List<String> getExerciseGifs();

    String getTitle();

    HomeScreenImageCollection getHomeScreenImages(int trainingProgramId);

    void saveHomeScreenImages(int trainingProgramId, HomeScreenImageCollection homeScreenImageCollection);

    boolean areHomeScreenImagesPersisted();
}
