/*
 * One exercise as Gson parses it: its media urls, its info pages and, for each filter group, the
 * ids of the filters it belongs to.
 */
package com.obtenex.suspension_trainer.data.model;

import java.util.ArrayList;
import java.util.List;

public class Exercise {
    private int id;
    private String name;
    private String imageUrl;
    private String videoUrl;
    private String hlsUrl;
    private String youtubeUrl;
    /**
     * Collections start empty, so a field absent from the JSON reads as an empty list.
     */
    private List<ExerciseInfo> exerciseInfos = new ArrayList<>();
    private List<Integer> categories = new ArrayList<>();
    private List<Integer> skillLevels = new ArrayList<>();
    private List<Integer> people = new ArrayList<>();
    private List<Integer> equipment = new ArrayList<>();

    public int getId() { return id; }

    public String getName() { return name; }

    public String getImageUrl() { return imageUrl; }

    public String getVideoUrl() { return videoUrl; }

    public String getHlsUrl() { return hlsUrl; }

    public String getYoutubeUrl() { return youtubeUrl; }

    public List<ExerciseInfo> getExerciseInfos() { return exerciseInfos; }

    /** Returns the exercise's filter ids of the given group */
    public List<Integer> getFilterIds(Data.FilterType type) {
        // Uses the same type-to-group mapping as Data.FilterCollection.get, so a caller can pass
        // one FilterType to both; the default branch covers EQUIPMENT.
        switch (type) {
            case CATEGORY: return categories;
            case SKILL_LEVEL: return skillLevels;
            case PEOPLE: return people;
            default: return equipment;
        }
    }
}
