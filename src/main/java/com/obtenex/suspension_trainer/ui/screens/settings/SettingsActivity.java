/*
 * Standalone settings screen. It carries an is_from_exercise flag in its intent and passes it,
 * with true as the first argument, to the SettingsFragment it hosts. Injection and the
 * sample-audio loading indicator come from AbstractSettingsActivity.
 */
package com.obtenex.suspension_trainer.ui.screens.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.ui.screens.settings.fragment.AbstractSettingsActivity;
import com.obtenex.suspension_trainer.ui.screens.settings.fragment.SettingsFragment;

public class SettingsActivity extends AbstractSettingsActivity {

    public static Intent newIntent(Context context, boolean isFromExercise) {
        return new Intent(context, SettingsActivity.class).putExtra("is_from_exercise", isFromExercise);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings);
        super.onCreate(savedInstanceState);
        // This runs only on first creation. After a recreation the fragment manager restores the
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.settings_container, SettingsFragment.newInstance(true,
                            getIntent().getBooleanExtra("is_from_exercise", false)))
                    .commit();
        }
    }

    @Override
    protected void initializeUi() {
    }
}
