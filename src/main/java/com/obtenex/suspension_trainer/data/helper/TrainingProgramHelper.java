/*
 * Keeps one training program in memory, loads it from and writes it to a local file through
 * FileUtils, and answers the screens' queries from it. Levels, workouts and exercises arrive as
 * separate lists and are joined lazily by id: a week's workouts get their Workout, and group
 * exercises get their Exercise, the first time they are read unlinked. Methods share cursor state
 * (current week, current workout, current group exercise and the last flattened exercise list), so
 * setCurrentWeek must follow getWeeks, getWorkouts needs a current week, and position-based
 * lookups index the list built by the last getExerciseGroupExercises(boolean, boolean). The
 * partial save methods merge one collection into the loaded program and rewrite the whole file,
 * reloading from storage a bounded number of times when nothing is loaded.
 */
package com.obtenex.suspension_trainer.data.helper;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.obtenex.suspension_trainer.data.model.Exercise;
import com.obtenex.suspension_trainer.data.model.ExerciseGroup;
import com.obtenex.suspension_trainer.data.model.ExerciseGroupExercise;
import com.obtenex.suspension_trainer.data.model.ExerciseInfo;
import com.obtenex.suspension_trainer.data.model.ExercisesCollection;
import com.obtenex.suspension_trainer.data.model.HomeScreenImageCollection;
import com.obtenex.suspension_trainer.data.model.Level;
import com.obtenex.suspension_trainer.data.model.LevelsCollection;
import com.obtenex.suspension_trainer.data.model.TrainingProgram;
import com.obtenex.suspension_trainer.data.model.Week;
import com.obtenex.suspension_trainer.data.model.Workout;
import com.obtenex.suspension_trainer.data.model.WorkoutInWeek;
import com.obtenex.suspension_trainer.data.model.WorkoutsCollection;
import com.obtenex.suspension_trainer.utils.DetailsContext;
import com.obtenex.suspension_trainer.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TrainingProgramHelper implements ITrainingProgramHelper {

    /**
     * Default program's file name; non-default programs append "-" plus the program id.
     */
    private static final String TRAINING_PROGRAM_FILE_NAME = "training_program_file";
    private Context mContext;
    private TrainingProgram mTrainingProgram;

    /**
     * Flattened list from the last getExerciseGroupExercises(boolean, boolean) call; the position
     * arguments of getExerciseInfos, setCurrentExercise and getIsExerciseRepeating index into it.
     * It is cleared and refilled in place, so a caller holding the returned reference sees later
     * rebuilds.
     */
    private List<ExerciseGroupExercise> mExerciseGroupExercises = new ArrayList<>();
    /**
     * Selected group exercise; null means none is selected.
     */
    private ExerciseGroupExercise mExerciseGroupExercise;
    private Week mCurrentWeek;
    private WorkoutInWeek mWorkoutInWeek;

    /**
     * Weeks of every level in level order, so an index here is an overall week number; only
     * getSavedTrainingProgram clears it.
     */
    private List<Week> mWeeks = new ArrayList<>();

    /**
     * Reload attempts made by the save methods while no program is loaded; saveTrainingProgram
     * resets it to zero.
     */
    int mRetryCounter = 0;

    /**
     * Base constructor
     */
    @Inject
    public TrainingProgramHelper(Context context) {
        mContext = context;
    }

    /**
     * Get all of the weeks from the program (they are nested in Levels)
     */
    public List<Week> getWeeks() {
        // Builds only when the cache is empty, so replacing levels through saveLevels does not
        // rebuild it. Example: levels of 4 and 6 weeks give 10 weeks, indexes 0-3 for the first
        // level and 4-9 for the second.
        if (mWeeks.isEmpty() && mTrainingProgram != null && !mTrainingProgram.getLevels().isEmpty()) {
            for (Level level: mTrainingProgram.getLevels()) {
                mWeeks.addAll(level.getWeeks());
            }
        } else if (mTrainingProgram == null) {
            // A loaded program with no levels returns the empty list without logging.
            Crashlytics.logException(new Throwable("Missing Training Program Data"));
        }
        return mWeeks;
    }

    /**
     * Sets the current week
     */
    public void setCurrentWeek(int weekNum) {
        // weekNum is an index into the cached weeks, so getWeeks must have filled them first; with
        // an empty cache the current week is left unchanged.
        if (!mWeeks.isEmpty()) {
            mCurrentWeek = mWeeks.get(weekNum);
        }
    }

    /**
     * Returns any details for the current exercise.
     * If there is no current exercise or the request context is the WORKOUT details section,
     * the details of the exercise at the given position are returned instead.
     */
    public List<ExerciseInfo> getExerciseInfos(int position, DetailsContext context) {
        Exercise exercise;
        // The position indexes mExerciseGroupExercises, the list from the last flattening call.
        if (mExerciseGroupExercise == null || context == DetailsContext.WORKOUT) {
            exercise = mExerciseGroupExercises.get(position).getExercise();
        } else {
            exercise = mExerciseGroupExercise.getExercise();
        }
        // An unlinked exercise (null) yields a new empty list rather than null.
        List<ExerciseInfo> exerciseInfos = new ArrayList<>();
        if (exercise != null) {
            exerciseInfos = exercise.getExerciseInfos();
        }
        return exerciseInfos;
    }

    /**
     * Gets all of the exercise groups for list use (displaying)
     */
    public List<ExerciseGroupExercise> getExerciseGroupExercises(boolean withWarmUp, boolean withCoolDown) {
        // Refills the shared list instead of replacing it, keeping earlier references valid.
        mExerciseGroupExercises.clear();
        mExerciseGroupExercises.addAll(getExerciseGroupExercises(mWorkoutInWeek, withWarmUp, withCoolDown));
        return mExerciseGroupExercises;
    }

    /**
     * Loops through all of the exerciseGroups for the workout and adds them to the list for iteration
     */
    @Override
    public List<ExerciseGroupExercise> getExerciseGroupExercises(WorkoutInWeek workoutInWeek, boolean withWarmUp, boolean withCoolDown) {
        List<ExerciseGroupExercise> groupExercises = new ArrayList<>();
        if (workoutInWeek != null) {
            for (ExerciseGroup group : workoutInWeek.getExerciseGroups()) {
                if (group.getExerciseGroupExercises() != null && !group.getExerciseGroupExercises().isEmpty()) {
                    // Only the first entry is checked as a marker: linking sets every entry in the
                    // group, so an unlinked first entry means the group has not been joined yet.
                    if (group.getExerciseGroupExercises().get(0).getExercise() == null) {
                        getExercises(group.getExerciseGroupExercises());
                    }
                    // Groups of other types are always included. Example: warm-up, main and
                    // cool-down groups with withWarmUp true and withCoolDown false give the
                    // warm-up entries followed by the main entries.
                    switch (group.getGroupType()) {
                        case WARM_UP:
                            if (withWarmUp) {
                                groupExercises.addAll(group.getExerciseGroupExercises());
                            }
                            break;
                        case COOL_DOWN:
                            if (withCoolDown) {
                                groupExercises.addAll(group.getExerciseGroupExercises());
                            }
                            break;
                        default:
                            groupExercises.addAll(group.getExerciseGroupExercises());
                            break;
                    }
                }
            }
        }
        return groupExercises;
    }

    /**
     * Once set, getWorkout returns this workout whatever week and position it is asked for.
     */
    public void setCurrentWorkout(WorkoutInWeek workoutInWeek) {
        mWorkoutInWeek = workoutInWeek;
    }

    /**
     * Gets the raw string description of the overview field for the workout and adds the lines
     * to a list which is returned to the presenter.
     */
    @Override
    public List<String> getWorkoutOverview() {
        List<String> overview = new ArrayList<>();
        // Each link in the chain may be null; any missing part gives an empty list.
        if (mWorkoutInWeek != null && mWorkoutInWeek.getWorkout() != null && mWorkoutInWeek.getWorkout().getOverview() != null && !mWorkoutInWeek.getWorkout().getOverview().isEmpty()) {
            for (Workout.OverviewText line : mWorkoutInWeek.getWorkout().getOverview()) {
                overview.add(line.getLine());
            }
        }

        return overview;
    }

    /**
     * Returns the workouts for the week, connecting to the workouts list if it isn't already
     */
    public List<WorkoutInWeek> getWorkouts() {
        // Needs a current week with at least one workout; the first entry serves as the marker
        // that the week is already linked. Ids with no matching workout are linked to null.
        if (mCurrentWeek.getWorkouts().get(0).getWorkout() == null) {
            if (mTrainingProgram != null && !mTrainingProgram.getWorkouts().isEmpty()) {
                for (WorkoutInWeek workoutInWeek : mCurrentWeek.getWorkouts()) {
                    workoutInWeek.setWorkout(getWorkoutFromList(workoutInWeek.getId()));
                }
            }
        }
        return mCurrentWeek.getWorkouts();
    }

    @Override
    public WorkoutInWeek getWorkout() {
        return getWorkout(0, 0);
    }

    /**
     * Returns the WorkoutInWeek for the passed in week/position
     */
    public WorkoutInWeek getWorkout(int weekNum, int position) {
        // Looks up by week and position only when no current workout is set; after that the
        // arguments are ignored. Example: getWorkout(2, 1) after setCurrentWorkout(w) returns w.
        if (mWorkoutInWeek == null && !getWeeks().isEmpty() && !getWeeks().get(weekNum).getWorkouts().isEmpty()) {
            mWorkoutInWeek = getWeeks().get(weekNum).getWorkouts().get(position);
        }
        // Joins the workout details by id if the current entry is still unlinked.
        if (mWorkoutInWeek != null && mWorkoutInWeek.getWorkout() == null && !mTrainingProgram.getWorkouts().isEmpty()) {
            mWorkoutInWeek.setWorkout(getWorkoutFromList(mWorkoutInWeek.getId()));
        }

        if (mWorkoutInWeek == null) {
            // The log names the loaded program, or "null" when none is loaded.
            Crashlytics.logException(new Throwable("MISSING WORKOUT DATA: " + (mTrainingProgram != null ? mTrainingProgram.getName() : null)));
        }
        return mWorkoutInWeek;
    }

    @Override
    public WorkoutInWeek getTempWorkout(int weekNum, int position) {
        // Unlike getWorkout, leaves the current workout alone and does not link the Workout.
        return getWeeks().get(weekNum).getWorkouts().get(position);
    }

    /**
     * Returns the information for the Exercise from the main list
     */
    private Exercise getExerciseFromList(int exerciseId) {
        // Linear search returning the first id match, or null when none matches.
        Exercise returnExercise = null;

        for (Exercise exercise : mTrainingProgram.getExercises()) {
            if (exercise.getId() == exerciseId) {
                returnExercise = exercise;
                break;
            }
        }
        return returnExercise;
    }

    /**
     * Returns the information about the workout for the WorkoutInWeek
     */
    private Workout getWorkoutFromList(int workoutId) {
        Workout returnWorkout = null;

        for (Workout workout : mTrainingProgram.getWorkouts()) {
            if (workout.getId() == workoutId) {
                returnWorkout = workout;
                break;
            }
        }
        return returnWorkout;
    }


    @Override
    public Exercise getCurrentExercise() {
        // Requires a group exercise chosen earlier through setCurrentExercise.
        return mExerciseGroupExercise.getExercise();
    }

    @Override
    public ExerciseGroupExercise getCurrentGroupExercise() {
        return mExerciseGroupExercise;
    }

    @Override
    public void setCurrentExercise(int exerciseIndex) {
        // The index refers to the list built by the last getExerciseGroupExercises(boolean,
        // boolean) call.
        mExerciseGroupExercise = mExerciseGroupExercises.get(exerciseIndex);
    }

    @Override
    public void clearCurrentExercise() {
        mExerciseGroupExercise = null;
    }

    /**
     * Links each group exercise to its Exercise from the program's list
     */
    private void getExercises(List<ExerciseGroupExercise> groupExercises) {
        // With no exercises loaded the entries stay unlinked, so the marker check in the
        // flattening method retries linking on the next build.
        if (mTrainingProgram.getExercises() != null && !mTrainingProgram.getExercises().isEmpty()) {
            for (ExerciseGroupExercise groupExercise : groupExercises) {
                groupExercise.setExercise(getExerciseFromList(groupExercise.getExerciseId()));
            }
        }
    }

    // Save data
    /**
     * Saves the Training Program data to local persistence, overwriting any saved data.
     */
    public void saveTrainingProgram(TrainingProgram trainingProgram) {
        saveTrainingProgram(true, trainingProgram);
    }

    public void saveTrainingProgram(boolean isDefault, TrainingProgram trainingProgram) {
        // Example: isDefault false with program id 7 writes "training_program_file-7"; isDefault
        // true writes the bare name.
        String appendValue = isDefault ? "" : "-" + String.valueOf(trainingProgram.getId());
        mTrainingProgram = trainingProgram;
        // Resets the counter so the next save made without a loaded program gets fresh reload
        // attempts.
        mRetryCounter = 0;

        FileUtils.saveData(mContext, TRAINING_PROGRAM_FILE_NAME + appendValue, trainingProgram);
    }

    /**
     * Returns the saved training program or null if there is none saved to persistence.
     */
    public TrainingProgram getSavedTrainingProgram() {
        return getSavedTrainingProgram(0);
    }

    /**
     * Returns the saved training program or null if there is none saved to persistence.
     */
    public TrainingProgram getSavedTrainingProgram(int programNum) {
        // Key 0 reads the default file; any other key reads the suffixed file, which exists only
        // if a program with that id was saved as non-default.
        String appendValue = (programNum == 0) ? "" : "-" + String.valueOf(programNum);
        mTrainingProgram = (TrainingProgram) FileUtils.getSavedData(mContext,
                TRAINING_PROGRAM_FILE_NAME + appendValue, TrainingProgram.class);
        // Emptying the cache first makes getWeeks rebuild it from the newly loaded program instead
        // of keeping the previous program's weeks.
        mWeeks.clear();
        if (mTrainingProgram != null) {
            getWeeks();
        }
        return mTrainingProgram;
    }

    public boolean isTrainingProgramPersisted() {
        // Reflects only the in-memory program, not whether the file exists.
        return (mTrainingProgram != null);
    }

    @Override
    public boolean areLevelsPersisted() {
        // The getWorkout() call can, as a side effect, select the first workout of the first week
        // as the current workout and link it.
        return (isTrainingProgramPersisted() &&
                !mTrainingProgram.getLevels().isEmpty() && getWorkout() != null);
    }

    @Override
    public boolean areWorkoutsPersisted() {
        return (isTrainingProgramPersisted() && !mTrainingProgram.getWorkouts().isEmpty());
    }

    @Override
    public boolean areExercisesPersisted() {
        return (isTrainingProgramPersisted() && !mTrainingProgram.getExercises().isEmpty());
    }

    @Override
    public void saveWorkouts(WorkoutsCollection workouts) {
        saveWorkouts(0, workouts);
    }

    public void saveWorkouts(int programKey, WorkoutsCollection workoutsCollection) {
        // With nothing loaded, reloads the file for programKey and retries. After three failed
        // attempts the collection is dropped, and later calls skip reloading until a successful
        // save resets the counter.
        if (isTrainingProgramPersisted()) {
            mTrainingProgram.setWorkouts(workoutsCollection.getWorkouts());
            // Key 0 writes the default file; any other key writes a file suffixed with the
            // program's own id.
            saveTrainingProgram((programKey == 0), mTrainingProgram);
        } else if (mRetryCounter < 3) {
            getSavedTrainingProgram(programKey);
            mRetryCounter++;
            saveWorkouts(programKey, workoutsCollection);
        }
    }

    @Override
    public void saveExercises(ExercisesCollection exercisesCollection) {
        saveExercises(0, exercisesCollection);
    }

    public void saveExercises(int programKey, ExercisesCollection exercisesCollection) {
        // Same merge, reload and retry pattern as saveWorkouts, using the shared retry counter.
        if (isTrainingProgramPersisted()) {
            mTrainingProgram.setExercises(exercisesCollection.getExercises());
            saveTrainingProgram((programKey == 0), mTrainingProgram);
        } else if (mRetryCounter < 3) {
            getSavedTrainingProgram(programKey);
            mRetryCounter++;
            saveExercises(programKey, exercisesCollection);
        }
    }

    @Override
    public void saveLevels(LevelsCollection levelsCollection) {
        saveLevels(0, levelsCollection);
    }

    public void saveLevels(int programKey, LevelsCollection levelsCollection) {
        // Same merge, reload and retry pattern as saveWorkouts; the cached weeks are not rebuilt
        // here.
        if (isTrainingProgramPersisted()) {
            mTrainingProgram.setLevels(levelsCollection.getLevels());
            saveTrainingProgram((programKey == 0), mTrainingProgram);
        } else if (mRetryCounter < 3) {
            getSavedTrainingProgram(programKey);
            mRetryCounter++;
            saveLevels(programKey, levelsCollection);
        }
    }

    @Override
    public int getStartWeek(int currentLevel) {
        int startWeek = 0;

        // Level 2 uses the intermediate start and level 3 the expert start; a zero start means
        // unset. Any other level gives week 0. Example: level 2 with no intermediate start but
        // expert start 3 takes the expert branch.
        switch (currentLevel) {
            case 2:
                if (mTrainingProgram.getIntermediateStart() != 0) {
                    startWeek = getFirstWeek(mTrainingProgram.getIntermediateStart());
                    break;
                }
                // falls through to the expert start when no intermediate start is set
            case 3:
                if (mTrainingProgram.getExpertStart() != 0) {
                    startWeek = getFirstWeek(mTrainingProgram.getExpertStart());
                }
                break;
        }
        return startWeek;
    }

    /**
     * startLevel is a 1-based level number; the result is the number of weeks in all earlier
     * levels, which is the index of that level's first week in getWeeks. Example: start level 3
     * with levels of 4 and 6 weeks gives 10. Start levels of 1 or less, or an empty level list,
     * log and give 0.
     */
    private int getFirstWeek(int startLevel) {
        int firstWeek = 0;

        if (!mTrainingProgram.getLevels().isEmpty() && startLevel > 1) {
            for (Level level : mTrainingProgram.getLevels().subList(0, startLevel - 1)) {
                firstWeek += level.getWeeks().size();
            }
        } else {
            Crashlytics.logException(new Throwable("ERROR GETTING FIRST WEEK: " + (mTrainingProgram.getLevels().isEmpty() ? "LEVELS MISSING" : "LEVEL NUM IS " + String.valueOf(startLevel))));
        }
        return firstWeek;
    }

    /**
     * Returns the Exercise for the supplied id
     */
    @Override
    public Exercise getExercise(int id) {
        return getExerciseFromList(id);
    }

    /**
     * Returns whether the exercise at the given position is a repeating exercise
     */
    @Override
    public boolean getIsExerciseRepeating(int position) {
        // The position indexes the last flattened list.
        return mExerciseGroupExercises.get(position).isRepeats();
    }

    /**
     * Convenience method for checking if there is a warm up for the current workout.
     */
    @Override
    public boolean getHasWarmup() {
        return getHasGroupType(ExerciseGroup.GroupType.WARM_UP);
    }

    /**
     * Convenience method for checking if there is a cool down for the current workout.
     */
    @Override
    public boolean getHasCooldown() {
        return getHasGroupType(ExerciseGroup.GroupType.COOL_DOWN);
    }

    /**
     * Checks if the workout has the specified group type
     */
    private boolean getHasGroupType(ExerciseGroup.GroupType groupType) {
        // Reports whether a group of that type exists, even if it has no exercises.
        if (mWorkoutInWeek != null) {
            for (ExerciseGroup exerciseGroup : mWorkoutInWeek.getExerciseGroups()) {
                if (exerciseGroup.getGroupType() == groupType) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the image urls of the current workout's exercises
     */
    @Override
    public List<String> getExerciseGifs() {
        List<String> exerciseGifs = new ArrayList<>();

        // Rebuilds the shared list with warm-up and cool-down included, so afterwards positions
        // used elsewhere refer to this full list.
        List<ExerciseGroupExercise> exercises = getExerciseGroupExercises(true, true);

        for (ExerciseGroupExercise exercise : exercises) {
            if (exercise.getExercise() != null && exercise.getExercise().getImageUrl() != null) {
                exerciseGifs.add(exercise.getExercise().getImageUrl());
            }
        }

        return exerciseGifs;
    }

    @Override
    public String getTitle() {
        return mTrainingProgram.getTitle();
    }

    @Override
    public HomeScreenImageCollection getHomeScreenImages(int trainingProgramId) {
        // Returns null when the loaded program's id differs from the requested one.
        if (mTrainingProgram != null && mTrainingProgram.getId() == trainingProgramId && mTrainingProgram.getHomeScreenImageCollection() != null) {
            return mTrainingProgram.getHomeScreenImageCollection();
        } else {
            return null;
        }
    }

    @Override
    public void saveHomeScreenImages(int trainingProgramId, HomeScreenImageCollection homeScreenImageCollection) {
        if (isTrainingProgramPersisted()) {
            mTrainingProgram.setHomeScreenImageCollection(homeScreenImageCollection);
            // Unlike the other partial saves, this one does not reload or retry; with no program
            // loaded nothing happens.
            saveTrainingProgram((trainingProgramId == 0), mTrainingProgram);
        }
    }

    @Override
    public boolean areHomeScreenImagesPersisted() {
        if (mTrainingProgram != null && mTrainingProgram.getHomeScreenImageCollection() != null) {
            return true;
        } else {
            return false;
        }
    }
}
