/*
 * Supplies the main screen's Dagger graph around one activity. It provides the activity itself, a
 * pager adapter on its support fragment manager, a LinearLayoutManager, a CompositeDisposable, and
 * the library and filter presenters bound to their contract types. No provider carries a scope, so
 * each injection gets new objects.
 */
package com.obtenex.suspension_trainer.ui.screens.main;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;

import com.obtenex.suspension_trainer.ui.screens.library.filter.FilterContract;
import com.obtenex.suspension_trainer.ui.screens.library.filter.FilterPresenter;
import com.obtenex.suspension_trainer.ui.screens.library.fragment.LibraryContract;
import com.obtenex.suspension_trainer.ui.screens.library.fragment.LibraryPresenter;
import com.obtenex.suspension_trainer.utils.SimpleFragmentPagerAdapter;

import dagger.Module;
import dagger.Provides;
import io.reactivex.disposables.CompositeDisposable;

@Module
public class MainScreenModule {

    private final AppCompatActivity mActivity;

    public MainScreenModule(AppCompatActivity activity) {
        mActivity = activity;
    }

    @Provides
    AppCompatActivity providesActivity() {
        return mActivity;
    }

    @Provides
    SimpleFragmentPagerAdapter providesSimpleFragmentPagerAdapter(AppCompatActivity activity) {
        return new SimpleFragmentPagerAdapter(activity.getSupportFragmentManager());
    }

    @Provides
    LinearLayoutManager provideLinearLayoutManager(AppCompatActivity activity) {
        return new LinearLayoutManager(activity);
    }

    /**
     * Each request makes a new composite, so every presenter clears only its own subscriptions.
     */
    @Provides
    CompositeDisposable provideCompositeDisposable() {
        return new CompositeDisposable();
    }

    @Provides
    LibraryContract.Presenter providesLibraryPresenter(LibraryPresenter presenter) {
        return presenter;
    }

    @Provides
    FilterContract.Presenter providesFilterPresenter(FilterPresenter presenter) {
        return presenter;
    }
}
