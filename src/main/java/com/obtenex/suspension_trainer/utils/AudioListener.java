/*
 * Callbacks from AudioPlayer: onAudioSet once its clips are ready, and onAudioComplete once the
 * whole list has played.
 */
package com.obtenex.suspension_trainer.utils;

public interface AudioListener {

    void onAudioComplete();

    void onAudioSet();
}
