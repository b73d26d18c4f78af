/*
 * A single callback that flips whether a fade is under way.
 */
package com.obtenex.suspension_trainer.ui.screens.exercise.fragment;

public interface FadeListener {

    void toggleIsFading();
}
