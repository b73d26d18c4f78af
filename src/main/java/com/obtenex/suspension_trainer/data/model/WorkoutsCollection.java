/*
 * Response body of the workouts endpoint: the program's workouts.
 */
package com.obtenex.suspension_trainer.data.model;

import java.util.List;

public class WorkoutsCollection {
    private List<Workout> workouts;

    public List<Workout> getWorkouts() { return workouts; }
}
