/*
 * One program level: its weeks in order, an empty list by default.
 */
package com.obtenex.suspension_trainer.data.model;

import java.util.ArrayList;
import java.util.List;

public class Level {
    private List<Week> weeks = new ArrayList<>();

    public List<Week> getWeeks() { return weeks; }
}
