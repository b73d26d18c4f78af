/*
 * Assembles the main screen's objects and hands them to the main activity, the home, home-selector
 * and library fragments, and the filter activity. A Builder must be given a MainScreenModule and a
 * WorkoutAppComponent before build() will create the component, and initialize() then wires the
 * shared providers once. The CompositeDisposable and the library and filter presenters are wrapped
 * in DoubleCheck, so each component instance hands out one of each. The main, home and
 * home-selector presenters, the pager adapter and every LinearLayoutManager are built anew on each
 * call. Each inject overload forwards to a private method that sets the target's fields through
 * its MembersInjector.
 */
package com.obtenex.suspension_trainer.ui.screens.main;

import android.support.v7.widget.LinearLayoutManager;

import com.obtenex.suspension_trainer.WorkoutAppComponent;
import com.obtenex.suspension_trainer.data.DataManager;
import com.obtenex.suspension_trainer.ui.screens.library.filter.FilterActivity;
import com.obtenex.suspension_trainer.ui.screens.library.filter.FilterActivity_MembersInjector;
import com.obtenex.suspension_trainer.ui.screens.library.filter.FilterContract;
import com.obtenex.suspension_trainer.ui.screens.library.filter.FilterPresenter_Factory;
import com.obtenex.suspension_trainer.ui.screens.library.fragment.LibraryContract;
import com.obtenex.suspension_trainer.ui.screens.library.fragment.LibraryFragment;
import com.obtenex.suspension_trainer.ui.screens.library.fragment.LibraryFragment_MembersInjector;
import com.obtenex.suspension_trainer.ui.screens.library.fragment.LibraryPresenter_Factory;
import com.obtenex.suspension_trainer.ui.screens.main.home.HomeFragment;
import com.obtenex.suspension_trainer.ui.screens.main.home.HomeFragment_MembersInjector;
import com.obtenex.suspension_trainer.ui.screens.main.home.HomePresenter;
import com.obtenex.suspension_trainer.ui.screens.main.home_selector.HomeSelectorFragment;
import com.obtenex.suspension_trainer.ui.screens.main.home_selector.HomeSelectorFragment_MembersInjector;
import com.obtenex.suspension_trainer.ui.screens.main.home_selector.HomeSelectorPresenter;
import com.obtenex.suspension_trainer.utils.SimpleFragmentPagerAdapter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class DaggerMainScreenComponent implements MainScreenComponent {
  private FilterPresenter_Factory filterPresenterProvider;

  /**
   * Supplies the app-wide DataManager lazily to the library and filter presenter factories, so the
   * app component is asked for it only when those presenters are first built.
   */
  private DataManagerProvider getDataManagerProvider;

  private LibraryPresenter_Factory libraryPresenterProvider;

  private MainScreenModule mainScreenModule;

  /**
   * Wrapped in DoubleCheck, so the main, home-selector and library presenters of one component all
   * receive the same CompositeDisposable instance.
   */
  private Provider<CompositeDisposable> provideCompositeDisposableProvider;

  private Provider<FilterContract.Presenter> providesFilterPresenterProvider;

  private Provider<LibraryContract.Presenter> providesLibraryPresenterProvider;

  private WorkoutAppComponent workoutAppComponent;

  /**
   * Builds a new adapter on each call, passing it the activity that the module returns.
   */
  private SimpleFragmentPagerAdapter getSimpleFragmentPagerAdapter() {
    return MainScreenModule_ProvidesSimpleFragmentPagerAdapterFactory.proxyProvidesSimpleFragmentPagerAdapter(
        mainScreenModule,
        MainScreenModule_ProvidesActivityFactory.proxyProvidesActivity(mainScreenModule));
  }

  private MainScreenPresenter getMainScreenPresenter() {
    // Made fresh for each activity injection, but it takes the component's single shared
    // CompositeDisposable; a null DataManager from the app component fails here with a
    // NullPointerException carrying the message below.
    return new MainScreenPresenter(
        Preconditions.checkNotNull(
            workoutAppComponent.getDataManager(),
            "Cannot return null from a non-@Nullable component method"),
        provideCompositeDisposableProvider.get());
  }

  /**
   * Unlike the other presenters, this one takes only the DataManager and no CompositeDisposable.
   */
  private HomePresenter getHomePresenter() {
    return new HomePresenter(
        Preconditions.checkNotNull(
            workoutAppComponent.getDataManager(),
            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Returns a new instance on every call, so the library fragment, filter activity and
   * home-selector fragment never share one layout manager; a RecyclerView layout manager can serve
   * only one RecyclerView.
   */
  private LinearLayoutManager getLinearLayoutManager() {
    return MainScreenModule_ProvideLinearLayoutManagerFactory.proxyProvideLinearLayoutManager(
        mainScreenModule,
        MainScreenModule_ProvidesActivityFactory.proxyProvidesActivity(mainScreenModule));
  }

  private HomeSelectorPresenter getHomeSelectorPresenter() {
    return new HomeSelectorPresenter(
        Preconditions.checkNotNull(
            workoutAppComponent.getDataManager(),
            "Cannot return null from a non-@Nullable component method"),
        provideCompositeDisposableProvider.get());
  }

  private DaggerMainScreenComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: the CompositeDisposable and DataManager providers must exist before the library
   * presenter factory is created from them, and each factory before the DoubleCheck wrapper that
   * caches its result.
   */
  private void initialize(final Builder builder) {
    this.mainScreenModule = builder.mainScreenModule;
    this.workoutAppComponent = builder.workoutAppComponent;
    // DoubleCheck caches the first created value, so every later get() returns that same
    // disposable for this component's lifetime.
    this.provideCompositeDisposableProvider =
        DoubleCheck.provider(MainScreenModule_ProvideCompositeDisposableFactory.create(builder.mainScreenModule));
    this.getDataManagerProvider = new DataManagerProvider(builder.workoutAppComponent);
    this.libraryPresenterProvider = LibraryPresenter_Factory.create(getDataManagerProvider, provideCompositeDisposableProvider);
    this.providesLibraryPresenterProvider =
        DoubleCheck.provider(MainScreenModule_ProvidesLibraryPresenterFactory.create(builder.mainScreenModule, libraryPresenterProvider));
    this.filterPresenterProvider = FilterPresenter_Factory.create(getDataManagerProvider);
    this.providesFilterPresenterProvider =
        DoubleCheck.provider(
            MainScreenModule_ProvidesFilterPresenterFactory.create(builder.mainScreenModule, filterPresenterProvider));
  }

  @Override
  public void inject(MainScreenActivity mainScreenActivity) {
    injectMainScreenActivity(mainScreenActivity);
  }

  @Override
  public void inject(HomeFragment homeFragment) {
    injectHomeFragment(homeFragment);
  }

  @Override
  public void inject(LibraryFragment libraryFragment) {
    injectLibraryFragment(libraryFragment);
  }

  @Override
  public void inject(FilterActivity filterActivity) {
    injectFilterActivity(filterActivity);
  }

  @Override
  public void inject(HomeSelectorFragment homeSelectorFragment) {
    injectHomeSelectorFragment(homeSelectorFragment);
  }

  /**
   * The adapter is set before the presenter, and both come from newly built objects rather than
   * cached providers.
   */
  private MainScreenActivity injectMainScreenActivity(MainScreenActivity instance) {
    MainScreenActivity_MembersInjector.injectMAdapter(instance, getSimpleFragmentPagerAdapter());
    MainScreenActivity_MembersInjector.injectMMainScreenPresenter(instance, getMainScreenPresenter());
    return instance;
  }

  private HomeFragment injectHomeFragment(HomeFragment instance) {
    HomeFragment_MembersInjector.injectMPresenter(instance, getHomePresenter());
    return instance;
  }

  private LibraryFragment injectLibraryFragment(LibraryFragment instance) {
    // Reuses the cached presenter, so a recreated LibraryFragment injected by the same component
    // gets the earlier presenter instance.
    LibraryFragment_MembersInjector.injectMPresenter(instance, providesLibraryPresenterProvider.get());
    LibraryFragment_MembersInjector.injectMLayoutManager(instance, getLinearLayoutManager());
    return instance;
  }

  private FilterActivity injectFilterActivity(FilterActivity instance) {
    FilterActivity_MembersInjector.injectMPresenter(instance, providesFilterPresenterProvider.get());
    FilterActivity_MembersInjector.injectMLayoutManager(instance, getLinearLayoutManager());
    return instance;
  }

  private HomeSelectorFragment injectHomeSelectorFragment(HomeSelectorFragment instance) {
    HomeSelectorFragment_MembersInjector.injectMPresenter(instance, getHomeSelectorPresenter());
    HomeSelectorFragment_MembersInjector.injectMManager(instance, getLinearLayoutManager());
    return instance;
  }

  public static final class Builder {
    private MainScreenModule mainScreenModule;

    private WorkoutAppComponent workoutAppComponent;

    private Builder() {
    }

    /**
     * Both dependencies are mandatory; a missing one fails here with an IllegalStateException
     * naming the class, rather than later during injection.
     */
    public MainScreenComponent build() {
      if (mainScreenModule == null) {
        throw new IllegalStateException(MainScreenModule.class.getCanonicalName() + " must be set");
      }
      if (workoutAppComponent == null) {
        throw new IllegalStateException(WorkoutAppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerMainScreenComponent(this);
    }

    public Builder mainScreenModule(MainScreenModule mainScreenModule) {
      // A null module is rejected at once with a NullPointerException, so build() only has to
      // check for setters that were never called.
      this.mainScreenModule = Preconditions.checkNotNull(mainScreenModule);
      return this;
    }

    public Builder workoutAppComponent(WorkoutAppComponent workoutAppComponent) {
      this.workoutAppComponent = Preconditions.checkNotNull(workoutAppComponent);
      return this;
    }
  }

  private static class DataManagerProvider implements Provider<DataManager> {
    private final WorkoutAppComponent workoutAppComponent;

    DataManagerProvider(WorkoutAppComponent workoutAppComponent) {
      this.workoutAppComponent = workoutAppComponent;
    }

    @Override
    public DataManager get() {
      // Queries the app component on every get(); the result is not cached here.
      return Preconditions.checkNotNull(
          workoutAppComponent.getDataManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
