/*
 * Dagger factory for AppModule.provideOkHttpClient, in the form of the module's other factories beside it.
 */
package com.zenveno.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class AppModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  /**
   * The logging interceptor arrives through a provider, so it is fetched only when get runs.
   */
  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  public AppModule_ProvideOkHttpClientFactory(Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Every get builds a new client with its own interceptor list and timeouts; the factory itself
    // keeps no client.
    return provideOkHttpClient(loggingInterceptorProvider.get());
  }

  public static AppModule_ProvideOkHttpClientFactory create(Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    // Only wraps the provider; no client is built until get runs.
    return new AppModule_ProvideOkHttpClientFactory(loggingInterceptorProvider);
  }

  public static OkHttpClient provideOkHttpClient(HttpLoggingInterceptor loggingInterceptor) {
    // A static path that skips get, for callers that already hold an interceptor. A null from the
    // module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideOkHttpClient(loggingInterceptor));
  }
}
