/*
 * Injects the workout screen's presenters and layout manager with Dagger, drawing the data manager
 * from a parent WorkoutAppComponent. A component is created through Builder, which must receive
 * both a WorkoutModule and a WorkoutAppComponent before build(). The activity's presenter comes
 * from a double-checked provider, so each component instance hands out one shared presenter. The
 * preview fragment instead gets a newly built presenter and layout manager on every injection.
 */
package com.obtenex.suspension_trainer.ui.screens.workout;

import android.support.v7.widget.LinearLayoutManager;

import com.obtenex.suspension_trainer.WorkoutAppComponent;
import com.obtenex.suspension_trainer.data.DataManager;
import com.obtenex.suspension_trainer.ui.screens.workout.preview_streaming.WorkoutPreviewStreamingContract;
import com.obtenex.suspension_trainer.ui.screens.workout.preview_streaming.WorkoutPreviewStreamingFragment;
import com.obtenex.suspension_trainer.ui.screens.workout.preview_streaming.WorkoutPreviewStreamingFragment_MembersInjector;
import com.obtenex.suspension_trainer.ui.screens.workout.preview_streaming.WorkoutPreviewStreamingPresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerWorkoutComponent implements WorkoutComponent {
    private DataManagerProvider getDataManagerProvider;
    private WorkoutAppComponent workoutAppComponent;
    private WorkoutModule workoutModule;
    /**
     * Factory for the activity presenter; it is kept only as the source wrapped by
     * providesWorkoutPresenterProvider.
     */
    private WorkoutPresenter_Factory workoutPresenterProvider;
    /**
     * Wrapped in DoubleCheck, so the first get() creates the presenter and every later get() on
     * this component returns that same instance.
     */
    private Provider<WorkoutContract.Presenter> providesWorkoutPresenterProvider;

    private DaggerWorkoutComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(WorkoutActivity workoutActivity) {
        injectWorkoutActivity(workoutActivity);
    }

    /**
     * Builds a fresh streaming presenter on each call and passes it through the module's provider
     * method, so two fragment injections never share a presenter.
     */
    private WorkoutPreviewStreamingContract.Presenter getPresenter() {
        return WorkoutModule_ProvidePreviewStreamingPresenterFactory.proxyProvidePreviewStreamingPresenter(this.workoutModule, getWorkoutPreviewStreamingPresenter());
    }

    private LinearLayoutManager getLinearLayoutManager() {
        // The layout manager is made from the activity the module supplies, and a new one is
        // created for every fragment injection.
        return WorkoutModule_ProvideLinearLayoutManagerFactory.proxyProvideLinearLayoutManager(this.workoutModule, WorkoutModule_ProvidesActivityFactory.proxyProvidesActivity(this.workoutModule));
    }

    private WorkoutPreviewStreamingPresenter getWorkoutPreviewStreamingPresenter() {
        // A null data manager from the app component makes checkNotNull throw a
        // NullPointerException with this message rather than creating a presenter without one.
        return new WorkoutPreviewStreamingPresenter(Preconditions.checkNotNull(this.workoutAppComponent.getDataManager(), "Cannot return null from a non-@Nullable component method"));
    }

    private void initialize(Builder builder) {
        // Providers are wired from the builder's fields directly, so they do not depend on the
        // field assignments below having run.
        this.getDataManagerProvider = new DataManagerProvider(builder.workoutAppComponent);
        this.workoutPresenterProvider = WorkoutPresenter_Factory.create(this.getDataManagerProvider);
        this.providesWorkoutPresenterProvider = DoubleCheck.provider(WorkoutModule_ProvidesWorkoutPresenterFactory.create(builder.workoutModule, this.workoutPresenterProvider));
        this.workoutModule = builder.workoutModule;
        this.workoutAppComponent = builder.workoutAppComponent;
    }

    private WorkoutActivity injectWorkoutActivity(WorkoutActivity workoutActivity) {
        // Reads the cached presenter, so repeated injections of activities through this component
        // receive the same presenter object.
        WorkoutActivity_MembersInjector.injectMWorkoutPresenter(workoutActivity, this.providesWorkoutPresenterProvider.get());
        return workoutActivity;
    }

    @Override
    public void inject(WorkoutPreviewStreamingFragment workoutPreviewStreamingFragment) {
        injectWorkoutPreviewStreamingFragment(workoutPreviewStreamingFragment);
    }

    private WorkoutPreviewStreamingFragment injectWorkoutPreviewStreamingFragment(WorkoutPreviewStreamingFragment workoutPreviewStreamingFragment) {
        WorkoutPreviewStreamingFragment_MembersInjector.injectMPresenter(workoutPreviewStreamingFragment, getPresenter());
        WorkoutPreviewStreamingFragment_MembersInjector.injectMLayoutManager(workoutPreviewStreamingFragment, getLinearLayoutManager());
        return workoutPreviewStreamingFragment;
    }

    public static final class Builder {
        private WorkoutAppComponent workoutAppComponent;
        private WorkoutModule workoutModule;

        private Builder() {
        }

        public Builder workoutModule(WorkoutModule workoutModule) {
            // Passing null fails at once with a NullPointerException instead of failing later in
            // build().
            this.workoutModule = Preconditions.checkNotNull(workoutModule);
            return this;
        }

        public Builder workoutAppComponent(WorkoutAppComponent workoutAppComponent) {
            this.workoutAppComponent = Preconditions.checkNotNull(workoutAppComponent);
            return this;
        }

        public WorkoutComponent build() {
            // The module is checked first, so when both values are missing the exception names
            // WorkoutModule.
            if (this.workoutModule == null) {
                throw new IllegalStateException(WorkoutModule.class.getCanonicalName() + " must be set");
            } else if (this.workoutAppComponent != null) {
                return new DaggerWorkoutComponent(this);
            } else {
                throw new IllegalStateException(WorkoutAppComponent.class.getCanonicalName() + " must be set");
            }
        }
    }

    /**
     * Looks up the data manager on every get() instead of holding it, and rejects a null result
     * the same way as getWorkoutPreviewStreamingPresenter.
     */
    private static class DataManagerProvider implements Provider<DataManager> {
        private final WorkoutAppComponent workoutAppComponent;

        DataManagerProvider(WorkoutAppComponent workoutAppComponent) {
            this.workoutAppComponent = workoutAppComponent;
        }

        @Override
        public DataManager get() {
            return Preconditions.checkNotNull(this.workoutAppComponent.getDataManager(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
