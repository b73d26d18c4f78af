/*
 * Contract between the settings fragment and its presenter. The presenter reads and writes each
 * stored setting through paired getters and setters and plays a trainer's voice sample. It calls
 * back to the view to refresh the workout preview or to show or hide the warm-up and cool-down
 * options.
 */
package com.obtenex.suspension_trainer.ui.screens.settings.fragment;

import android.support.annotation.Nullable;

public interface SettingsFragmentContract {

    interface View {
        void setUpdatePreview();

        void showHideWarmUpCooldown(boolean displayProgramWarmup, boolean displayProgramCooldown);
    }

    interface Presenter {
        void attachView(View view);

        boolean getOrientationLandscape();

        void setOrientationLandscape(boolean isLandscape);

        float getVoiceoverVolume();

        void setVoiceoverVolume(float volume);

        boolean getVoiceoverOn();

        void setVoiceoverOn(boolean isOn);

        int getTrainer();

        void setTrainer(int trainer);

        void playSampleAudio(int trainer, @Nullable SettingsFragment.SampleAudioListener listener);

        PlayerSelectionView.Player getPlayer();

        void setPlayer(PlayerSelectionView.Player player);

        VideoSelectionView.VideoPlayer getVideoPlayer();

        void setVideoPlayer(VideoSelectionView.VideoPlayer player);

        boolean getShowWarmup();

        void setShowWarmup(boolean show);

        boolean getShowCooldown();

        void setShowCooldown(boolean show);

        /**
         * Despite its name this returns nothing; the answer arrives through
         * View.showHideWarmUpCooldown.
         */
        void getHasWarmupCooldown();
    }
}
