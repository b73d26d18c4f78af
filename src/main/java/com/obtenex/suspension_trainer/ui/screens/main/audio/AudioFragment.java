/*
 * Shows the player choices and, when one is picked, opens that music player through the settings
 * screen's static openPlayer, so both screens open players the same way.
 */
package com.obtenex.suspension_trainer.ui.screens.main.audio;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.base.ObtenexFragment;
import com.obtenex.suspension_trainer.ui.screens.settings.fragment.PlayerSelectionView;
import com.obtenex.suspension_trainer.ui.screens.settings.fragment.SettingsFragment;

/**
 * The audio tab: opens the music player of the user's choice
 */
public class AudioFragment extends ObtenexFragment implements PlayerSelectionView.PlayerSelectionListener {

    @BindView(R.id.audio_player_selection)
    PlayerSelectionView mPlayerSelection;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio, container, false);
        // The unbinder is handed to the base fragment.
        setUnbinder(ButterKnife.bind(this, view));
        return view;
    }

    @Override
    protected void initializeUi(View view) {
        // This fragment is the selection listener, so every pick arrives in onPlayerSelected.
        mPlayerSelection.setListener(this);
    }

    @Override
    public void onPlayerSelected(PlayerSelectionView.Player player) {
        SettingsFragment.openPlayer(getContext(), player);
    }
}
