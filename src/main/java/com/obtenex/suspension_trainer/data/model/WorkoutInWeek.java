/*
 * A workout placed in a week: its id, its exercise groups and the Workout record, which setWorkout
 * can attach or replace.
 */
package com.obtenex.suspension_trainer.data.model;

import java.util.ArrayList;
import java.util.List;

public class WorkoutInWeek {
    private int id;
    private List<ExerciseGroup> exerciseGroups = new ArrayList<>();
    private Workout workout;

    public int getId() { return id; }

    public List<ExerciseGroup> getExerciseGroups() { return exerciseGroups; }

    public Workout getWorkout() { return workout; }

    public void setWorkout(Workout workout) { this.workout = workout; }
}
