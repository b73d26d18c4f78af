package com.obtenex.suspension_trainer.utils;

/**
 * Where exercise details are shown: the workout preview or a running exercise
 */
public enum DetailsContext {
    WORKOUT,
    EXERCISE
}
