/*
 * How one exercise is done within a group: sets, reps or a minutes-and-seconds timer, how to move
 * on (timer or tap), rest seconds and directive text.
 */
package com.obtenex.suspension_trainer.data.model;

public class ExerciseGroupExercise {
    public enum TransitionType { TIMER, TAP }

    private int exerciseId;
    /**
     * Nothing here fills this from exerciseId; it stays null until setExercise attaches the
     * matching Exercise.
     */
    private Exercise exercise;
    private boolean repeats;
    /**
     * ExerciseActivity counts a value below one as a single set when it works out the starting
     * position.
     */
    private int numSets;
    private TransitionType transitionType;
    private int timerMinutes;
    private int timerSeconds;
    private int numReps;
    private String directiveText;
    private String audioOverrideUrl;
    private int restSeconds;

    public int getExerciseId() { return exerciseId; }

    public Exercise getExercise() { return exercise; }

    public void setExercise(Exercise exercise) { this.exercise = exercise; }

    public boolean isRepeats() { return repeats; }

    public int getNumSets() { return numSets; }

    public TransitionType getTransitionType() { return transitionType; }

    public int getTimerMinutes() { return timerMinutes; }

    public int getTimerSeconds() { return timerSeconds; }

    public int getNumReps() { return numReps; }

    public String getDirectiveText() { return directiveText; }

    public String getAudioOverrideUrl() { return audioOverrideUrl; }

    public int getRestSeconds() { return restSeconds; }
}
