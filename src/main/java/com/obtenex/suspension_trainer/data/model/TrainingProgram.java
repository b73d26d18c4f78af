/*
 * Holds one training program as the server sends it: its id, name and title, the intermediate and
 * expert start values, its levels, workouts and exercises, and its home images.
 */
package com.obtenex.suspension_trainer.data.model;

import java.util.ArrayList;
import java.util.List;

public class TrainingProgram {
    private int id;
    private String name;
    private String title;
    private int intermediateStart;
    private int expertStart;
    /**
     * The lists start empty, so the getters give an empty list rather than null unless a setter
     * passes null. The image collection has no default and may be null.
     */
    private List<Level> levels = new ArrayList<>();
    private List<Workout> workouts = new ArrayList<>();
    private List<Exercise> exercises = new ArrayList<>();
    private HomeScreenImageCollection homeScreenImageCollection;

    public int getId() { return id; }

    public String getName() { return name; }

    public String getTitle() { return title; }

    public int getIntermediateStart() { return intermediateStart; }

    public int getExpertStart() { return expertStart; }

    public List<Level> getLevels() { return levels; }

    public void setLevels(List<Level> levels) { this.levels = levels; }

    public List<Workout> getWorkouts() { return workouts; }

    public void setWorkouts(List<Workout> workouts) { this.workouts = workouts; }

    public List<Exercise> getExercises() { return exercises; }

    public void setExercises(List<Exercise> exercises) { this.exercises = exercises; }

    public HomeScreenImageCollection getHomeScreenImageCollection() { return homeScreenImageCollection; }

    public void setHomeScreenImageCollection(HomeScreenImageCollection collection) { homeScreenImageCollection = collection; }
}
