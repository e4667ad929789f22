/*
 * Dagger factory for AppModule.providePreferencesManager, in the form of the module's other factories beside it.
 */
package com.zenveno.app.di;

import android.content.Context;
import com.zenveno.app.data.local.pref.PreferencesManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvidePreferencesManagerFactory implements Factory<PreferencesManager> {
  /**
   * Fetched only when get runs.
   */
  private final Provider<Context> contextProvider;

  public AppModule_ProvidePreferencesManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferencesManager get() {
    // Every get constructs a new PreferencesManager; the factory keeps no instance of its own.
    return providePreferencesManager(contextProvider.get());
  }

  public static AppModule_ProvidePreferencesManagerFactory create(Provider<Context> contextProvider) {
    // Only wraps the provider, so nothing is built until get runs.
    return new AppModule_ProvidePreferencesManagerFactory(contextProvider);
  }

  public static PreferencesManager providePreferencesManager(Context context) {
    // A null from the module throws NullPointerException here instead of reaching an injection
    // site.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providePreferencesManager(context));
  }
}
