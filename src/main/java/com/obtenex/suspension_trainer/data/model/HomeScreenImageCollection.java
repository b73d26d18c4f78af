/*
 * Holds the home screen image urls in a list that starts empty. DataManager shows the first url.
 */
package com.obtenex.suspension_trainer.data.model;

import java.util.ArrayList;
import java.util.List;

public class HomeScreenImageCollection {
    private List<String> images = new ArrayList<>();

    public List<String> getImages() { return images; }
}
