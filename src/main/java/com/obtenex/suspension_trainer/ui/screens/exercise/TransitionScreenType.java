package com.obtenex.suspension_trainer.ui.screens.exercise;

/**
 * Which exercise a transition announces: the first, a next one or the last
 */
public enum TransitionScreenType {
    FIRST,
    NEXT,
    LAST
}
