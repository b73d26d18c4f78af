/*
 * Lists the library's filter groups and always ends with RESULT_OK, whether it is closed by the
 * done button or by the back key. Dagger builds the main screen component around this activity,
 * which supplies the filter presenter and the list's layout manager. The presenter is both the
 * source of the groups and the callback the rows use to toggle filters.
 */
package com.obtenex.suspension_trainer.ui.screens.library.filter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.WorkoutApplication;
import com.obtenex.suspension_trainer.base.ObtenexActivity;
import com.obtenex.suspension_trainer.ui.screens.main.DaggerMainScreenComponent;
import com.obtenex.suspension_trainer.ui.screens.main.MainScreenModule;

import javax.inject.Inject;

/**
 * The library's filters; leaving it tells the library to reload
 */
public class FilterActivity extends ObtenexActivity {

    @Inject
    FilterContract.Presenter mPresenter;
    @Inject
    LinearLayoutManager mLayoutManager;

    @BindView(R.id.filter_list)
    RecyclerView mFilterList;

    public static Intent newIntent(Context context) {
        return new Intent(context, FilterActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_filter);
        // Injection and the layout both come before the base onCreate; initializeUi relies on
        // mPresenter and mLayoutManager already being set.
        DaggerMainScreenComponent.builder()
                .workoutAppComponent(((WorkoutApplication) getApplicationContext()).getWorkoutAppComponent())
                .mainScreenModule(new MainScreenModule(this))
                .build()
                .inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initializeUi() {
        mFilterList.setLayoutManager(mLayoutManager);
        mFilterList.setAdapter(new FilterAdapter(mPresenter.getFilters(), mPresenter));
    }

    /**
     * Bound to the done button as well as overriding back, and the base onBackPressed is never
     * called, so the result is set before finishing. Selections are stored on each tap, so nothing
     * is saved here.
     */
    @OnClick(R.id.filter_done)
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
