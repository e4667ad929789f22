/*
 * Supplies an OkHttp HttpLoggingInterceptor by taking a Context from its provider and delegating
 * creation to AppModule; the Context is the only input this class passes along.
 */
package com.zenveno.app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

public final class AppModule_ProvideLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideLoggingInterceptorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return provideLoggingInterceptor(contextProvider.get());
  }

  public static AppModule_ProvideLoggingInterceptorFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvideLoggingInterceptorFactory(contextProvider);
  }

  public static HttpLoggingInterceptor provideLoggingInterceptor(Context context) {
    // A null interceptor from AppModule becomes a NullPointerException here instead of reaching
    // the code that injects it.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideLoggingInterceptor(context));
  }
}
