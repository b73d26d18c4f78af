/*
 * Loads the program list and a chosen program on an IO thread and hands each result to the
 * attached view on the main thread. Both loads go into the shared CompositeDisposable. detachView
 * clears it before dropping the view, so a load still running when the view leaves never calls
 * back. The null checks cover results already queued on the main thread. attachView must come
 * before a load for its result to be shown.
 */
package com.obtenex.suspension_trainer.ui.screens.main.home_selector;

import com.obtenex.suspension_trainer.data.DataManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class HomeSelectorPresenter implements HomeSelectorContract.Presenter {

    private final DataManager mDataManager;
    private final CompositeDisposable mDisposable;
    private HomeSelectorContract.View mView;

    public HomeSelectorPresenter(DataManager dataManager, CompositeDisposable disposable) {
        mDataManager = dataManager;
        mDisposable = disposable;
    }

    @Override
    public void attachView(HomeSelectorContract.View view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mDisposable.clear();
        mView = null;
    }

    @Override
    public boolean isProgramSelected() {
        return mDataManager.isProgramSelected();
    }

    @Override
    public void getPrograms() {
        mDisposable.add(mDataManager.getPrograms()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(programs -> {
                    // A failed list load reports through onProgramLoaded(false), the same callback
                    // a failed program selection uses.
                    if (mView != null) mView.showPrograms(programs);
                }, error -> {
                    if (mView != null) mView.onProgramLoaded(false);
                }));
    }

    /**
     * Loads the program and starts it at the level's first week
     */
    @Override
    public void selectProgram(int programId, int level) {
        mDisposable.add(mDataManager.loadProgram(programId, level)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // loadProgram completes without a value, so success is signalled by true
                    // alone.
                    if (mView != null) mView.onProgramLoaded(true);
                }, error -> {
                    if (mView != null) mView.onProgramLoaded(false);
                }));
    }
}
