/*
 * Supplies the AnimeApiService to Dagger by pulling a Retrofit instance from its provider and
 * handing it to AppModule's provide method, rejecting a null result.
 */
package com.zenveno.app.di;

import com.zenveno.app.data.remote.AnimeApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideAnimeApiServiceFactory implements Factory<AnimeApiService> {
  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideAnimeApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AnimeApiService get() {
    return provideAnimeApiService(retrofitProvider.get());
  }

  public static AppModule_ProvideAnimeApiServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideAnimeApiServiceFactory(retrofitProvider);
  }

  public static AnimeApiService provideAnimeApiService(Retrofit retrofit) {
    // checkNotNullFromProvides throws a NullPointerException if AppModule returns null, so a
    // missing service fails at injection rather than at first use.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAnimeApiService(retrofit));
  }
}
