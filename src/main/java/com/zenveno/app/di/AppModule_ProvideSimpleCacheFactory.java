/*
 * Dagger factory for AppModule.provideSimpleCache, in the form of the module's other factories beside it.
 */
package com.zenveno.app.di;

import android.content.Context;
import androidx.media3.datasource.cache.SimpleCache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideSimpleCacheFactory implements Factory<SimpleCache> {
  /**
   * Fetched only when get runs.
   */
  private final Provider<Context> contextProvider;

  public AppModule_ProvideSimpleCacheFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SimpleCache get() {
    // AnimeDownloadHolder returns the same SimpleCache on every call, so repeated get calls share
    // one cache even though this factory stores nothing.
    return provideSimpleCache(contextProvider.get());
  }

  public static AppModule_ProvideSimpleCacheFactory create(Provider<Context> contextProvider) {
    // Only wraps the provider; nothing is built here.
    return new AppModule_ProvideSimpleCacheFactory(contextProvider);
  }

  public static SimpleCache provideSimpleCache(Context context) {
    // A null from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSimpleCache(context));
  }
}
