/*
 * One info page of an exercise: an image url and its text.
 */
package com.obtenex.suspension_trainer.data.model;

public class ExerciseInfo {
    private String url;
    private String text;

    public String getUrl() { return url; }

    public String getText() { return text; }
}
