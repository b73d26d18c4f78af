/*
 * Backs the main screen. It reads and writes stored state through the DataManager (downloads,
 * cross-promotion dismissal, program selection and subscription) and passes results to the
 * attached view. For purchases, it checks for a user and creates an anonymous one on a background
 * thread. Its constructor has no @Inject, so whoever builds it supplies the DataManager and
 * CompositeDisposable. The view must be attached before any method that calls it.
 */
package com.obtenex.suspension_trainer.ui.screens.main;

import com.obtenex.suspension_trainer.base.BasePurchaseActivity;
import com.obtenex.suspension_trainer.data.DataManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class MainScreenPresenter implements MainScreenContract.Presenter, BasePurchaseActivity.PurchasePresenter {

    private final DataManager mDataManager;
    private final CompositeDisposable mDisposable;
    private MainScreenContract.View mView;

    public MainScreenPresenter(DataManager dataManager, CompositeDisposable disposable) {
        mDataManager = dataManager;
        mDisposable = disposable;
    }

    @Override
    public void attachView(MainScreenContract.View view) {
        mView = view;
    }

    @Override
    public void detachView() {
        // clear disposes pending work but leaves the composite usable, so the presenter can be
        // attached again and start new loads.
        mDisposable.clear();
        mView = null;
    }

    @Override
    public void setDownloadedState(int program, int week, int workout) {
        mDataManager.setDownloaded(program, week, workout);
    }

    @Override
    public void checkCrossPromoStatus() {
        if (mDataManager.isCrossPromoDismissed()) mView.hideCrossPromo();
        else mView.showCrossPromo();
    }

    @Override
    public void cancelCrossPromo() {
        mDataManager.setCrossPromoDismissed();
        mView.hideCrossPromo();
    }

    @Override
    public void getCrossPromoUrl() {
        mView.launchCrossPromo(mDataManager.getCrossPromoUrl());
    }

    @Override
    public void checkSubscription() {
        mView.updateSubscriptionStatus(mDataManager.isSubscribed());
    }

    @Override
    public void setIsProgramSelected(boolean isSelected) {
        mDataManager.setProgramSelected(isSelected);
    }

    @Override
    public boolean hasUser() {
        return mDataManager.hasUser();
    }

    @Override
    public void createAnonymousUser() {
        // Runs on the io scheduler and reports on the main thread. The token is not used, and
        // either outcome is dropped when no view is attached.
        mDisposable.add(mDataManager.createAnonymousUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(token -> {
                    if (mView != null) mView.onAnonymousUserCreated();
                }, error -> {
                    if (mView != null) mView.onAnonymousUserFailed();
                }));
    }
}
