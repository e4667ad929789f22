/*
 * Builds DetailViewModel from an AnimeRepository, a DownloadRepository and a SavedStateHandle,
 * each held as a provider. The constructor and create only store the providers; get resolves all
 * three in constructor order and passes them to newInstance.
 */
package com.zenveno.app.ui.screens.detail;

import androidx.lifecycle.SavedStateHandle;

import com.zenveno.app.data.repository.AnimeRepository;
import com.zenveno.app.download.DownloadRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DetailViewModel_Factory implements Factory<DetailViewModel> {
  private final Provider<AnimeRepository> repositoryProvider;

  private final Provider<DownloadRepository> downloadRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public DetailViewModel_Factory(Provider<AnimeRepository> repositoryProvider,
      Provider<DownloadRepository> downloadRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repositoryProvider = repositoryProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public DetailViewModel get() {
    // Each call resolves fresh values from the three providers, left to right; if one throws, the
    // view model is not built and the later providers are not asked.
    return newInstance(repositoryProvider.get(), downloadRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static DetailViewModel_Factory create(Provider<AnimeRepository> repositoryProvider,
      Provider<DownloadRepository> downloadRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new DetailViewModel_Factory(repositoryProvider, downloadRepositoryProvider, savedStateHandleProvider);
  }

  /**
   * Static entry point that skips providers, for callers that already hold all three arguments.
   */
  public static DetailViewModel newInstance(AnimeRepository repository,
      DownloadRepository downloadRepository, SavedStateHandle savedStateHandle) {
    return new DetailViewModel(repository, downloadRepository, savedStateHandle);
  }
}
