/*
 * Dagger factory that builds an InAppUpdater from an OkHttpClient. Each get call asks the stored
 * provider for a client and passes it to newInstance, so every call constructs a new updater.
 */
package com.zenveno.app.util;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class InAppUpdater_Factory implements Factory<InAppUpdater> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public InAppUpdater_Factory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public InAppUpdater get() {
    // The client is requested again on every call, not cached in this factory.
    return newInstance(okHttpClientProvider.get());
  }

  public static InAppUpdater_Factory create(Provider<OkHttpClient> okHttpClientProvider) {
    return new InAppUpdater_Factory(okHttpClientProvider);
  }

  public static InAppUpdater newInstance(OkHttpClient okHttpClient) {
    return new InAppUpdater(okHttpClient);
  }
}
