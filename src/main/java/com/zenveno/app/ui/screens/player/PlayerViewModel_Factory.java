/*
 * Builds a PlayerViewModel from five dependencies: an AnimeRepository, a SavedStateHandle, a
 * media3 SimpleCache, an AniSkipManager and a DownloadRepository. Each is held as a provider and
 * resolved only when get() runs, so no dependency is created while the factory is being set up.
 * The constructor and create() give the same factory, and get() and outside callers both construct
 * through newInstance().
 */
package com.zenveno.app.ui.screens.player;

import androidx.lifecycle.SavedStateHandle;
import androidx.media3.datasource.cache.SimpleCache;

import com.zenveno.app.data.remote.AniSkipManager;
import com.zenveno.app.data.repository.AnimeRepository;
import com.zenveno.app.download.DownloadRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerViewModel_Factory implements Factory<PlayerViewModel> {
  /**
   * The five provider fields keep the constructor's parameter order, and get() reads them in that
   * same order.
   */
  private final Provider<AnimeRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<SimpleCache> simpleCacheProvider;

  private final Provider<AniSkipManager> aniSkipManagerProvider;

  private final Provider<DownloadRepository> downloadRepositoryProvider;

  public PlayerViewModel_Factory(Provider<AnimeRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SimpleCache> simpleCacheProvider,
      Provider<AniSkipManager> aniSkipManagerProvider,
      Provider<DownloadRepository> downloadRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.simpleCacheProvider = simpleCacheProvider;
    this.aniSkipManagerProvider = aniSkipManagerProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
  }

  @Override
  public PlayerViewModel get() {
    // All five providers are asked on every call and a new view model is returned; whether the
    // cache or repositories are shared depends on the providers, not on this factory.
    return newInstance(repositoryProvider.get(), savedStateHandleProvider.get(), simpleCacheProvider.get(), aniSkipManagerProvider.get(), downloadRepositoryProvider.get());
  }

  /**
   * Takes the same parameters as the constructor and only wraps it.
   */
  public static PlayerViewModel_Factory create(Provider<AnimeRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SimpleCache> simpleCacheProvider,
      Provider<AniSkipManager> aniSkipManagerProvider,
      Provider<DownloadRepository> downloadRepositoryProvider) {
    return new PlayerViewModel_Factory(repositoryProvider, savedStateHandleProvider, simpleCacheProvider, aniSkipManagerProvider, downloadRepositoryProvider);
  }

  /**
   * The arguments are passed unchanged to the PlayerViewModel constructor, so they must follow its
   * order.
   */
  public static PlayerViewModel newInstance(AnimeRepository repository,
      SavedStateHandle savedStateHandle, SimpleCache simpleCache, AniSkipManager aniSkipManager,
      DownloadRepository downloadRepository) {
    return new PlayerViewModel(repository, savedStateHandle, simpleCache, aniSkipManager, downloadRepository);
  }
}
