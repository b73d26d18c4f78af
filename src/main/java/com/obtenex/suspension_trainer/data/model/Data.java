/*
 * Filter lookup data as the filters endpoint serves it: four filter groups, each a list of id-name
 * pairs.
 */
package com.obtenex.suspension_trainer.data.model;

import java.util.ArrayList;
import java.util.List;

public class Data {
    public enum FilterType { CATEGORY, SKILL_LEVEL, PEOPLE, EQUIPMENT }

    public static class Filter {
        private int id;
        private String name;

        public int getId() { return id; }

        public String getName() { return name; }
    }

    /**
     * The lists start empty, so a group missing from the JSON still reads as an empty list rather
     * than null once Gson parses it.
     */
    public static class FilterCollection {
        private List<Filter> categories = new ArrayList<>();
        private List<Filter> skillLevels = new ArrayList<>();
        private List<Filter> people = new ArrayList<>();
        private List<Filter> equipment = new ArrayList<>();

        public List<Filter> getCategories() { return categories; }

        public List<Filter> getSkillLevels() { return skillLevels; }

        public List<Filter> getPeople() { return people; }

        public List<Filter> getEquipment() { return equipment; }

        /**
         * Maps a filter type to its list; the default branch answers EQUIPMENT, the only constant
         * not named in a case.
         */
        public List<Filter> get(FilterType type) {
            switch (type) {
                case CATEGORY: return categories;
                case SKILL_LEVEL: return skillLevels;
                case PEOPLE: return people;
                default: return equipment;
            }
        }
    }
}
