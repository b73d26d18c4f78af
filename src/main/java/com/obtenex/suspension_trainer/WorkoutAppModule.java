/*
 * Dagger module for the app-wide objects: the application as Context, one video cache proxy, one
 * Retrofit-backed ApiService, and the two data helpers bound to their concrete classes. The
 * Application and the base URL come in through the constructor, so WorkoutApplication has to
 * create this module before it builds the component.
 */
package com.obtenex.suspension_trainer;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.obtenex.suspension_trainer.data.helper.ITrainingProgramHelper;
import com.obtenex.suspension_trainer.data.helper.IUserDataHelper;
import com.obtenex.suspension_trainer.data.helper.TrainingProgramHelper;
import com.obtenex.suspension_trainer.data.helper.UserDataHelper;
import com.obtenex.suspension_trainer.data.remote.ApiService;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class WorkoutAppModule {

    private final Application mApplication;
    private final String mBaseUrl;

    public WorkoutAppModule(Application application, String baseUrl) {
        mApplication = application;
        mBaseUrl = baseUrl;
    }

    /**
     * Hands out the Application itself, so singletons built from this Context never hold an
     * activity.
     */
    @Provides
    Context provideContext() {
        return mApplication;
    }

    @Provides
    @Singleton
    HttpProxyCacheServer provideProxy(Context context) {
        return new HttpProxyCacheServer(context);
    }

    /**
     * Retrofit resolves each ApiService path against mBaseUrl, which Retrofit requires to end in a
     * slash. Gson parses the response bodies, and the RxJava2 adapter turns each call into an
     * Observable.
     */
    @Provides
    @Singleton
    ApiService provideApiService() {
        return new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    @Provides
    @Singleton
    ITrainingProgramHelper provideTrainingProgramHelper(TrainingProgramHelper helper) {
        return helper;
    }

    @Provides
    @Singleton
    IUserDataHelper provideUserDataHelper(UserDataHelper helper) {
        return helper;
    }
}
