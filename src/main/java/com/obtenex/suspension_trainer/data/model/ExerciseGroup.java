/*
 * One block of a workout, tagged warm-up, main or cool-down, holding its exercise entries in
 * order.
 */
package com.obtenex.suspension_trainer.data.model;

import java.util.List;

public class ExerciseGroup {
    public enum GroupType { WARM_UP, MAIN, COOL_DOWN }

    private GroupType groupType;
    private List<ExerciseGroupExercise> exerciseGroupExercises;

    public GroupType getGroupType() { return groupType; }

    public List<ExerciseGroupExercise> getExerciseGroupExercises() { return exerciseGroupExercises; }
}
