/*
 * Response body of the levels endpoint: the program's levels.
 */
package com.obtenex.suspension_trainer.data.model;

import java.util.List;

public class LevelsCollection {
    private List<Level> levels;

    public List<Level> getLevels() { return levels; }
}
