package com.obtenex.suspension_trainer.data.model;

import java.util.HashMap;
import java.util.Map;

/** The urls of one trainer's voice: phrases by name, and each exercise's spoken name by exercise id */
public class TrainerAudio {
    private Map<String, String> phrases = new HashMap<>();
    private Map<String, String> exercises = new HashMap<>();

    public Map<String, String> getPhrases() { return phrases; }

    public Map<String, String> getExercises() { return exercises; }
}
