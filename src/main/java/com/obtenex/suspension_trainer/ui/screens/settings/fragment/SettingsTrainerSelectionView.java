/*
 * Three trainer tiles, each with a name, where the chosen tile is fully opaque and the others are
 * shown at half opacity. Trainers are numbered 1 to 3 in the order of the bound ids. Both a tap
 * and a call to setTrainer go through onTrainerChosen. That method updates the opacity and reports
 * the 1-based number to the listener.
 */
package com.obtenex.suspension_trainer.ui.screens.settings.fragment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obtenex.suspension_trainer.R;

import java.util.Arrays;

public class SettingsTrainerSelectionView extends LinearLayout {

    public interface SettingsTrainerSelectionListener {
        void onTrainerSelected(int trainer);
    }

    @BindViews({R.id.settings_trainer_selection_1_name, R.id.settings_trainer_selection_2_name, R.id.settings_trainer_selection_3_name})
    TextView[] mTrainerNames;

    @BindViews({R.id.settings_trainer_selection_1, R.id.settings_trainer_selection_2, R.id.settings_trainer_selection_3})
    LinearLayout[] mTrainerViews;

    private SettingsTrainerSelectionListener mListener;

    public SettingsTrainerSelectionView(Context context) {
        super(context);
        init(context);
    }

    public SettingsTrainerSelectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingsTrainerSelectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_trainer_selection_settings, this);
        ButterKnife.bind(this);
    }

    /**
     * number is 1-based, from 1 to 3, and any other value makes the array access throw. Unlike the
     * player and video pickers, this also calls the listener.
     */
    public void setTrainer(int number) {
        onTrainerChosen(mTrainerViews[number - 1]);
    }

    @OnClick({R.id.settings_trainer_selection_1, R.id.settings_trainer_selection_2, R.id.settings_trainer_selection_3})
    void onTrainerChosen(View view) {
        for (View trainerView : mTrainerViews) {
            trainerView.setAlpha(view.equals(trainerView) ? 1.0f : 0.5f);
        }
        // indexOf gives the tile's position in the bound array, so tapping the third tile reports
        // trainer 3.
        if (mListener != null) mListener.onTrainerSelected(Arrays.asList(mTrainerViews).indexOf(view) + 1);
    }

    public void setListener(SettingsTrainerSelectionListener listener) {
        mListener = listener;
    }

    public void setLightTheme() {
        for (TextView trainerName : mTrainerNames) {
            trainerName.setTextColor(getResources().getColor(R.color.text_primary));
        }
    }

    /**
     * This runs well after binding, since setting a click listener makes a view clickable again.
     * It stops taps only; setTrainer still changes the selection and calls the listener.
     */
    public void disable() {
        findViewById(R.id.settings_trainer_selection_1).setClickable(false);
        findViewById(R.id.settings_trainer_selection_2).setClickable(false);
        findViewById(R.id.settings_trainer_selection_3).setClickable(false);
    }
}
