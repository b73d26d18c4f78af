/*
 * Retrofit description of the content server's REST calls, created in WorkoutAppModule against the
 * configured base URL. Each method returns an RxJava2 Observable that sends its request when
 * subscribed and emits the Gson-parsed body. @Path values fill the braces in each relative path,
 * and calls scoped to a program take the program's numeric id.
 */
package com.obtenex.suspension_trainer.data.remote;

import com.obtenex.suspension_trainer.data.model.AuthToken;
import com.obtenex.suspension_trainer.data.model.Data;
import com.obtenex.suspension_trainer.data.model.ExercisesCollection;
import com.obtenex.suspension_trainer.data.model.HomeScreenImageCollection;
import com.obtenex.suspension_trainer.data.model.LevelsCollection;
import com.obtenex.suspension_trainer.data.model.TrainerAudio;
import com.obtenex.suspension_trainer.data.model.TrainingProgram;
import com.obtenex.suspension_trainer.data.model.WorkoutsCollection;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiService {

    /**
     * Sends a POST with no body; the reply carries the new user's token and user record.
     */
    @POST("users/anonymous")
    Observable<AuthToken> createAnonymousUser();

    @GET("programs")
    Observable<List<TrainingProgram>> getPrograms();

    @GET("programs/{id}")
    Observable<TrainingProgram> getProgram(@Path("id") int programId);

    @GET("programs/{id}/levels")
    Observable<LevelsCollection> getLevels(@Path("id") int programId);

    @GET("programs/{id}/workouts")
    Observable<WorkoutsCollection> getWorkouts(@Path("id") int programId);

    @GET("programs/{id}/exercises")
    Observable<ExercisesCollection> getExercises(@Path("id") int programId);

    @GET("programs/{id}/home_screen_images")
    Observable<HomeScreenImageCollection> getHomeScreenImages(@Path("id") int programId);

    @GET("filters")
    Observable<Data.FilterCollection> getFilters();

    @GET("trainers/{trainer}/audio")
    Observable<TrainerAudio> getTrainerAudio(@Path("trainer") int trainer);
}
