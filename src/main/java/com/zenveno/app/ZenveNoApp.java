/*
 * The application class that Android creates first. It owns the singleton Dagger component that
 * Dagger's processor builds from ZenveNoApp_HiltComponents, hands it to Hilt's runtime through
 * GeneratedComponentManagerHolder (activities and hiltViewModel reach their components from it),
 * and injects itself through ZenveNoApp_GeneratedInjector before the rest of onCreate runs.
 */
package com.zenveno.app;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public class ZenveNoApp extends Application implements GeneratedComponentManagerHolder {
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
      () -> DaggerZenveNoApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(this))
          .build());

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager.generatedComponent();
  }

  @Override
  public void onCreate() {
    ((ZenveNoApp_GeneratedInjector) generatedComponent()).injectZenveNoApp(this);
    super.onCreate();
  }
}
