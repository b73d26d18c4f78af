/*
 * One week of a level: its workouts, an empty list when unset.
 */
package com.obtenex.suspension_trainer.data.model;

import java.util.ArrayList;
import java.util.List;

public class Week {
    private List<WorkoutInWeek> workouts = new ArrayList<>();

    public List<WorkoutInWeek> getWorkouts() { return workouts; }
}
