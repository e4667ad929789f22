/*
 * Creates DownloadRepository objects for Dagger, fetching a Context and an AnimeDao from providers
 * and calling the constructor directly; unlike the AppModule factories there is no module method
 * and no null check on the result.
 */
package com.zenveno.app.download;

import android.content.Context;

import com.zenveno.app.data.local.dao.AnimeDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadRepository_Factory implements Factory<DownloadRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<AnimeDao> animeDaoProvider;

  public DownloadRepository_Factory(Provider<Context> contextProvider,
      Provider<AnimeDao> animeDaoProvider) {
    this.contextProvider = contextProvider;
    this.animeDaoProvider = animeDaoProvider;
  }

  @Override
  public DownloadRepository get() {
    return newInstance(contextProvider.get(), animeDaoProvider.get());
  }

  public static DownloadRepository_Factory create(Provider<Context> contextProvider,
      Provider<AnimeDao> animeDaoProvider) {
    return new DownloadRepository_Factory(contextProvider, animeDaoProvider);
  }

  /**
   * Static, so callers that already hold concrete arguments can build a repository without
   * wrapping them in providers.
   */
  public static DownloadRepository newInstance(Context context, AnimeDao animeDao) {
    return new DownloadRepository(context, animeDao);
  }
}
