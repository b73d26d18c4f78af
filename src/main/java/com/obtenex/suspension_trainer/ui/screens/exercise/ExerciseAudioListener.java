/*
 * Callbacks fired when countdown, directive or switch audio is ready.
 */
package com.obtenex.suspension_trainer.ui.screens.exercise;

public interface ExerciseAudioListener {

    void onCountdownAudioReady();

    void onDirectiveAudioReady();

    void onSwitchAudioReady();
}
