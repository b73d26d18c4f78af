/*
 * Response body of the exercises endpoint: the program's exercises.
 */
package com.obtenex.suspension_trainer.data.model;

import java.util.List;

public class ExercisesCollection {
    private List<Exercise> exercises;

    public List<Exercise> getExercises() { return exercises; }
}
