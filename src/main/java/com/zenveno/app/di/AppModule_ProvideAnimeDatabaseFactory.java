/*
 * Dagger factory for AppModule.provideAnimeDatabase, in the form of the module's other factories beside it.
 */
package com.zenveno.app.di;

import android.content.Context;
import com.zenveno.app.data.local.db.AnimeDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideAnimeDatabaseFactory implements Factory<AnimeDatabase> {
  /**
   * Resolved lazily, only when get runs.
   */
  private final Provider<Context> contextProvider;

  public AppModule_ProvideAnimeDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AnimeDatabase get() {
    // Each call runs the module method again and builds another database; this factory keeps no
    // instance of its own.
    return provideAnimeDatabase(contextProvider.get());
  }

  public static AppModule_ProvideAnimeDatabaseFactory create(Provider<Context> contextProvider) {
    // Creating the factory builds nothing; the database is built only when get runs.
    return new AppModule_ProvideAnimeDatabaseFactory(contextProvider);
  }

  public static AnimeDatabase provideAnimeDatabase(Context context) {
    // A null result from provideAnimeDatabase becomes a NullPointerException here instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAnimeDatabase(context));
  }
}
