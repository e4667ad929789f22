/*
 * Builds a media3 CacheDataSource.Factory for injection: get fetches a Context and a SimpleCache
 * from their providers, in that order, and passes both to AppModule, which does the actual
 * construction. A null result from AppModule is rejected before it reaches any caller.
 */
package com.zenveno.app.di;

import android.content.Context;

import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.SimpleCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideCacheDataSourceFactoryFactory implements Factory<CacheDataSource.Factory> {
  private final Provider<Context> contextProvider;

  private final Provider<SimpleCache> simpleCacheProvider;

  public AppModule_ProvideCacheDataSourceFactoryFactory(Provider<Context> contextProvider,
      Provider<SimpleCache> simpleCacheProvider) {
    this.contextProvider = contextProvider;
    this.simpleCacheProvider = simpleCacheProvider;
  }

  @Override
  public CacheDataSource.Factory get() {
    // Each get call asks both providers again, so whether the cache is shared depends on how those
    // providers are scoped, not on this class.
    return provideCacheDataSourceFactory(contextProvider.get(), simpleCacheProvider.get());
  }

  public static AppModule_ProvideCacheDataSourceFactoryFactory create(
      Provider<Context> contextProvider, Provider<SimpleCache> simpleCacheProvider) {
    return new AppModule_ProvideCacheDataSourceFactoryFactory(contextProvider, simpleCacheProvider);
  }

  public static CacheDataSource.Factory provideCacheDataSourceFactory(Context context,
      SimpleCache simpleCache) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideCacheDataSourceFactory(context, simpleCache));
  }
}
