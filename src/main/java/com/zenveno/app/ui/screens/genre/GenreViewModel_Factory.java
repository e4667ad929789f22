/*
 * Builds a GenreViewModel from an AnimeRepository and a SavedStateHandle. The factory keeps
 * providers rather than values, so neither dependency is looked up until get() runs. The
 * constructor and create() build the same factory, and get() and direct callers both construct
 * through newInstance().
 */
package com.zenveno.app.ui.screens.genre;

import androidx.lifecycle.SavedStateHandle;

import com.zenveno.app.data.repository.AnimeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GenreViewModel_Factory implements Factory<GenreViewModel> {
  private final Provider<AnimeRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public GenreViewModel_Factory(Provider<AnimeRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public GenreViewModel get() {
    // Each call asks both providers again and returns a new view model; this factory caches
    // nothing.
    return newInstance(repositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static GenreViewModel_Factory create(Provider<AnimeRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new GenreViewModel_Factory(repositoryProvider, savedStateHandleProvider);
  }

  /**
   * Takes dependencies that are already resolved, in the same order as the GenreViewModel
   * constructor.
   */
  public static GenreViewModel newInstance(AnimeRepository repository,
      SavedStateHandle savedStateHandle) {
    return new GenreViewModel(repository, savedStateHandle);
  }
}
