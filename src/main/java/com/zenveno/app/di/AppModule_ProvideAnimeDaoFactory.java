/*
 * Dagger factory for AppModule.provideAnimeDao, in the form of the module's other factories beside it.
 */
package com.zenveno.app.di;

import com.zenveno.app.data.local.dao.AnimeDao;
import com.zenveno.app.data.local.db.AnimeDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Holds no DAO itself; every get asks the module again.
 */
public final class AppModule_ProvideAnimeDaoFactory implements Factory<AnimeDao> {
  private final Provider<AnimeDatabase> databaseProvider;

  public AppModule_ProvideAnimeDaoFactory(Provider<AnimeDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public AnimeDao get() {
    // The database provider is resolved on each call, so whether the same database comes back
    // depends on that provider.
    return provideAnimeDao(databaseProvider.get());
  }

  public static AppModule_ProvideAnimeDaoFactory create(Provider<AnimeDatabase> databaseProvider) {
    // Only wraps the provider; no DAO is produced until get runs.
    return new AppModule_ProvideAnimeDaoFactory(databaseProvider);
  }

  public static AnimeDao provideAnimeDao(AnimeDatabase database) {
    // checkNotNullFromProvides throws NullPointerException if provideAnimeDao returns null, so
    // null never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAnimeDao(database));
  }
}
