/*
 * Shows the information pages of one running exercise in a swipeable pager with a dot indicator,
 * and finishes when the close button is tapped. The exercise position travels as the
 * "exercisePosition" intent extra, which getNewIntent writes and initializeUi reads back; a
 * missing extra falls back to position 0.
 */
package com.obtenex.suspension_trainer.ui.screens.exercise.info_landscape;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.WorkoutApplication;
import com.obtenex.suspension_trainer.base.ObtenexActivity;
import com.obtenex.suspension_trainer.ui.screens.details.InfoDrawerAdapter;
import com.obtenex.suspension_trainer.utils.DetailsContext;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * The running exercise's infos, in landscape
 */
public class InfoLandscapeActivity extends ObtenexActivity {

    @BindView(R.id.info_landscape_pager)
    ViewPager mPager;
    @BindView(R.id.info_landscape_indicator)
    CirclePageIndicator mIndicator;

    /**
     * Build the intent here so the extra's key matches the one initializeUi reads.
     */
    public static Intent getNewIntent(Context context, int position) {
        return new Intent(context, InfoLandscapeActivity.class).putExtra("exercisePosition", position);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before the base onCreate, the same order FilterActivity keeps.
        setContentView(R.layout.activity_info_landscape);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initializeUi() {
        // The infos come straight from the application's DataManager. DetailsContext.EXERCISE
        // serves both as the lookup context and as the adapter's display context.
        mPager.setAdapter(new InfoDrawerAdapter(this, ((WorkoutApplication) getApplicationContext())
                .getWorkoutAppComponent().getDataManager()
                .getExerciseInfos(getIntent().getIntExtra("exercisePosition", 0), DetailsContext.EXERCISE),
                DetailsContext.EXERCISE));
        mIndicator.setViewPager(mPager);
    }

    @OnClick(R.id.info_landscape_close)
    void close() {
        finish();
    }
}
