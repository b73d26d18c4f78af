/*
 * Dagger singleton graph from WorkoutAppModule; hands the data manager and video cache proxy to
 * screens and dependent components.
 */
package com.obtenex.suspension_trainer;

import com.danikula.videocache.HttpProxyCacheServer;
import com.obtenex.suspension_trainer.data.DataManager;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = WorkoutAppModule.class)
public interface WorkoutAppComponent {

    DataManager getDataManager();

    HttpProxyCacheServer proxy();
}
