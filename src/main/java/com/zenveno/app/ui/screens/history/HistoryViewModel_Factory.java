/*
 * Builds a HistoryViewModel from an AnimeRepository and a DownloadRepository. Both are held as
 * providers and resolved only when get() runs, in the order the constructor expects. The
 * constructor and create() give the same factory, and all construction goes through newInstance().
 */
package com.zenveno.app.ui.screens.history;

import com.zenveno.app.data.repository.AnimeRepository;
import com.zenveno.app.download.DownloadRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HistoryViewModel_Factory implements Factory<HistoryViewModel> {
  private final Provider<AnimeRepository> repositoryProvider;

  private final Provider<DownloadRepository> downloadRepositoryProvider;

  public HistoryViewModel_Factory(Provider<AnimeRepository> repositoryProvider,
      Provider<DownloadRepository> downloadRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
  }

  @Override
  public HistoryViewModel get() {
    // The repository provider is asked first, then the download provider, and a new view model is
    // returned on every call.
    return newInstance(repositoryProvider.get(), downloadRepositoryProvider.get());
  }

  public static HistoryViewModel_Factory create(Provider<AnimeRepository> repositoryProvider,
      Provider<DownloadRepository> downloadRepositoryProvider) {
    return new HistoryViewModel_Factory(repositoryProvider, downloadRepositoryProvider);
  }

  /**
   * The argument order must match the HistoryViewModel constructor, since both parameters are
   * passed straight through.
   */
  public static HistoryViewModel newInstance(AnimeRepository repository,
      DownloadRepository downloadRepository) {
    return new HistoryViewModel(repository, downloadRepository);
  }
}
