/*
 * Dagger factory for AppModule.provideRetrofit, in the form of the module's other factories beside it.
 */
package com.zenveno.app.di;

import com.zenveno.app.data.remote.RemoteConfigRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class AppModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;
  /**
   * Both providers are resolved afresh on every get.
   */
  private final Provider<RemoteConfigRepository> remoteConfigRepositoryProvider;

  public AppModule_ProvideRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider, Provider<RemoteConfigRepository> remoteConfigRepositoryProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.remoteConfigRepositoryProvider = remoteConfigRepositoryProvider;
  }

  @Override
  public Retrofit get() {
    // Java evaluates the arguments left to right, so the client is fetched before the config
    // repository. provideRetrofit then reads the active API base as it stands at that moment and
    // builds a new Retrofit, since nothing is cached here.
    return provideRetrofit(okHttpClientProvider.get(), remoteConfigRepositoryProvider.get());
  }

  public static AppModule_ProvideRetrofitFactory create(Provider<OkHttpClient> okHttpClientProvider, Provider<RemoteConfigRepository> remoteConfigRepositoryProvider) {
    // Only stores the two providers; neither one is resolved until get runs.
    return new AppModule_ProvideRetrofitFactory(okHttpClientProvider, remoteConfigRepositoryProvider);
  }

  public static Retrofit provideRetrofit(OkHttpClient okHttpClient, RemoteConfigRepository remoteConfigRepository) {
    // A static path for callers that already hold both dependencies. If the module returns null,
    // checkNotNullFromProvides throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideRetrofit(okHttpClient, remoteConfigRepository));
  }
}
