/*
 * Builds a HomeViewModel from an AnimeRepository, a PreferencesManager and a
 * RemoteConfigRepository. The factory holds a provider for each and resolves them only inside
 * get(), so creating the factory does not create these objects. The constructor and create() build
 * the same factory, and newInstance() is the one place the view model is constructed.
 */
package com.zenveno.app.ui.screens.home;

import com.zenveno.app.data.local.pref.PreferencesManager;
import com.zenveno.app.data.remote.RemoteConfigRepository;
import com.zenveno.app.data.repository.AnimeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<AnimeRepository> repositoryProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<RemoteConfigRepository> remoteConfigRepositoryProvider;

  public HomeViewModel_Factory(Provider<AnimeRepository> repositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<RemoteConfigRepository> remoteConfigRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.remoteConfigRepositoryProvider = remoteConfigRepositoryProvider;
  }

  @Override
  public HomeViewModel get() {
    // The providers are asked in the order repository, preferences, remote config, and a new view
    // model is built from them on every call.
    return newInstance(repositoryProvider.get(), preferencesManagerProvider.get(), remoteConfigRepositoryProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<AnimeRepository> repositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<RemoteConfigRepository> remoteConfigRepositoryProvider) {
    return new HomeViewModel_Factory(repositoryProvider, preferencesManagerProvider, remoteConfigRepositoryProvider);
  }

  /**
   * Callers that already hold the three objects can skip the providers; the arguments must follow
   * the HomeViewModel constructor order.
   */
  public static HomeViewModel newInstance(AnimeRepository repository,
      PreferencesManager preferencesManager, RemoteConfigRepository remoteConfigRepository) {
    return new HomeViewModel(repository, preferencesManager, remoteConfigRepository);
  }
}
