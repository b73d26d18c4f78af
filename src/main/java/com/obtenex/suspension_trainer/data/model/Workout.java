/*
 * A workout's id, name and overview; the overview is a list of single-line texts, each wrapped in
 * OverviewText.
 */
package com.obtenex.suspension_trainer.data.model;

import java.util.List;

public class Workout {
    private int id;
    private String name;
    private List<OverviewText> overview;

    public int getId() { return id; }

    public String getName() { return name; }

    public List<OverviewText> getOverview() { return overview; }

    public static class OverviewText {
        private String line;

        public String getLine() { return line; }
    }
}
