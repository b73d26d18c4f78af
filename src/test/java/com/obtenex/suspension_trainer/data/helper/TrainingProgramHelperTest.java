package com.obtenex.suspension_trainer.data.helper;

import static com.obtenex.suspension_trainer.TestUtils.chooseProgram;
import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obtenex.suspension_trainer.data.model.*;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The program as TrainingProgramHelper keeps it on disk */
@RunWith(RobolectricTestRunner.class)
public class TrainingProgramHelperTest {

    private final TrainingProgramHelper mHelper = new TrainingProgramHelper(RuntimeEnvironment.getApplication());
    private final Gson mGson = new Gson();

    /** The reloaded program's weeks run across its levels, each level starting at its first week; an unset intermediate start falls through to the expert one */
    @Test
    public void weeksAndStartWeeks() {
        chooseProgram(1);
        TrainingProgram program = mHelper.getSavedTrainingProgram();
        assertEquals(4, mHelper.getWeeks().size());
        // Level 1's first week is at index 2 of the flat list, so level 0 has two weeks;
        // assertSame shows the list holds the program's own week objects.
        assertSame(program.getLevels().get(1).getWeeks().get(0), mHelper.getWeeks().get(2));
        assertEquals(0, mHelper.getStartWeek(1));
        assertEquals(2, mHelper.getStartWeek(2));
        assertEquals(3, mHelper.getStartWeek(3));
        // Round-tripping through a JsonObject lets the field be removed as if it were absent from
        // the saved JSON.
        JsonObject json = mGson.toJsonTree(program).getAsJsonObject();
        json.remove("intermediateStart");
        mHelper.saveTrainingProgram(mGson.fromJson(json, TrainingProgram.class));
        assertEquals(3, mHelper.getStartWeek(2));
    }

    /** A workout's exercises, linked to the program's, with or without its warm-up and cool-down */
    @Test
    public void warmUpAndCoolDownFiltering() {
        chooseProgram(1);
        mHelper.getSavedTrainingProgram();
        WorkoutInWeek workout = mHelper.getTempWorkout(0, 0);
        // Turning the warm-up off drops exercise 2, and turning the cool-down off drops exercise
        // 8; the rest keep their order.
        assertEquals("[2, 1, 3, 8]", ids(mHelper.getExerciseGroupExercises(workout, true, true)));
        assertEquals("[2, 1, 3]", ids(mHelper.getExerciseGroupExercises(workout, true, false)));
        assertEquals("[1, 3, 8]", ids(mHelper.getExerciseGroupExercises(workout, false, true)));
    }

    private static String ids(List<ExerciseGroupExercise> exercises) {
        List<Integer> ids = new ArrayList<>();
        for (ExerciseGroupExercise exercise : exercises) ids.add(exercise.getExercise().getId());
        return ids.toString();
    }

    /** Before the program is read there is no workout; a part saved then goes into the saved program; with none saved it is dropped after three tries */
    @Test
    public void savingBeforeTheProgramIsRead() {
        // No program has been read yet, so there is nothing to look a workout up in.
        assertNull(mHelper.getWorkout(0, 0));
        WorkoutsCollection workouts = mGson.fromJson("{\"workouts\":[{\"id\":9}]}", WorkoutsCollection.class);
        mHelper.saveWorkouts(workouts);
        assertNull(mHelper.getSavedTrainingProgram());
        chooseProgram(1);
        // A new helper saves the same workouts once a program exists; mHelper then reads them back
        // inside the saved program.
        new TrainingProgramHelper(RuntimeEnvironment.getApplication()).saveWorkouts(workouts);
        assertEquals(9, mHelper.getSavedTrainingProgram().getWorkouts().get(0).getId());
    }
}
