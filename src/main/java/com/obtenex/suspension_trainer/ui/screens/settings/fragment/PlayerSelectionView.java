/*
 * A row of three SettingsButtonView buttons for picking one music player, with exactly one button
 * shown as selected at a time. init inflates the layout, binds the buttons in id order and
 * highlights the first one. Every touch moves the highlight to the touched button. Only a finger
 * lift reports the choice to the listener, as the Player constant at that button's position in the
 * array.
 */
package com.obtenex.suspension_trainer.ui.screens.settings.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.ui.components.SettingsButtonView;

import java.util.Arrays;

public class PlayerSelectionView extends LinearLayout {

    /**
     * The index of a constant in values() is used as the button index in onPlayerChosen, so the
     * declaration order has to match the bound id order: button 0 is DEFAULT, 1 is PANDORA and 2
     * is SPOTIFY.
     */
    public enum Player {
        DEFAULT,
        PANDORA,
        SPOTIFY,
    }

    public interface PlayerSelectionListener {
        void onPlayerSelected(Player player);
    }

    /**
     * The array keeps the order of this id list, which fixes the index of each button for
     * setPlayer and for the enum lookup.
     */
    @BindViews({R.id.player_selection_1, R.id.player_selection_2, R.id.player_selection_3})
    SettingsButtonView[] mPlayerSelectionViews;

    private PlayerSelectionListener mListener;

    public PlayerSelectionView(Context context) {
        super(context);
        init(context);
    }

    public PlayerSelectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayerSelectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_player_selection, this);
        ButterKnife.bind(this);
        // Only the highlight is set here, and no listener exists yet, so construction never
        // reports a selection.
        setPlayer(0);
    }

    /**
     * index must be 0 to 2, or the array access throws. This only changes the highlight and never
     * calls the listener, so restoring a saved choice does not launch a player.
     */
    public void setPlayer(int index) {
        updateViews(mPlayerSelectionViews[index]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @OnTouch({R.id.player_selection_1, R.id.player_selection_2, R.id.player_selection_3})
    boolean onPlayerChosen(View view, MotionEvent event) {
        // The highlight follows the finger on down and move events too, before the choice is
        // reported.
        updateViews(view);
        if (event.getAction() == MotionEvent.ACTION_UP &&
            mListener != null) {
            // indexOf compares with equals against the bound buttons, so touching the second
            // button gives index 1, which maps to PANDORA.
            mListener.onPlayerSelected(Player.values()[Arrays.asList(mPlayerSelectionViews).indexOf(view)]);
        }
        // Returning true consumes every touch event, so the button's own click handling never runs
        // for it.
        return true;
    }

    private void updateViews(View view) {
        for (SettingsButtonView playerSelectionView : mPlayerSelectionViews) {
            playerSelectionView.setSelected(view.equals(playerSelectionView));
        }
    }

    public void setListener(PlayerSelectionListener listener) {
        mListener = listener;
    }
}
