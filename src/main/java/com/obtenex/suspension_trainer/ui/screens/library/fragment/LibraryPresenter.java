/*
 * Loads the library's exercises off the main thread and remembers the filter state and
 * subscription status it loaded with. checkShouldUpdate compares those against the DataManager's
 * current values and asks the view to reload when either differs, so getExercises and
 * checkSubscription should run before it. A view must be attached first.
 */
package com.obtenex.suspension_trainer.ui.screens.library.fragment;

import com.obtenex.suspension_trainer.data.DataManager;

import javax.inject.Inject;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class LibraryPresenter implements LibraryContract.Presenter {

    private final DataManager mDataManager;
    private final CompositeDisposable mDisposable;
    private LibraryContract.View mView;
    /**
     * Null until getExercises first runs.
     */
    private String mLoadedFilters;
    private boolean mLoadedSubscription;

    @Inject
    public LibraryPresenter(DataManager dataManager, CompositeDisposable disposable) {
        mDataManager = dataManager;
        mDisposable = disposable;
    }

    @Override
    public void attachView(LibraryContract.View view) {
        mView = view;
    }

    /**
     * Loads the program's exercises that pass the filters
     */
    @Override
    public void getExercises() {
        // The snapshot is taken before the load starts, so a filter change made during the load
        // still counts as a change later.
        mLoadedFilters = mDataManager.getFilterState();
        mDisposable.add(Single.fromCallable(mDataManager::getLibraryExercises)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(exercises -> {
                    // An empty result and a failed load both end in onEmptyList.
                    if (exercises.isEmpty()) mView.onEmptyList();
                    else mView.loadExercises(exercises);
                }, error -> mView.onEmptyList()));
    }

    @Override
    public void checkSubscription() {
        mLoadedSubscription = mDataManager.isSubscribed();
        mView.onUserSubscribed(mLoadedSubscription);
    }

    /**
     * Reloads when the filters or the subscription changed since the last load
     */
    @Override
    public void checkShouldUpdate() {
        // A subscription change wins: it refreshes the status in the view and reloads. Otherwise a
        // reload happens only when filters were loaded at least once and their state string now
        // differs, for example loaded "A" and now "B".
        if (mLoadedSubscription != mDataManager.isSubscribed()) {
            checkSubscription();
            mView.updateExercises();
        } else if (mLoadedFilters != null && !mLoadedFilters.equals(mDataManager.getFilterState())) {
            mView.updateExercises();
        }
    }
}
