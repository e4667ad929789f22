/*
 * Creates AnimeListViewModel instances for Dagger from an AnimeRepository provider and a
 * SavedStateHandle provider; get resolves both at call time and hands them to the constructor
 * through newInstance.
 */
package com.zenveno.app.ui.screens.animelist;

import androidx.lifecycle.SavedStateHandle;

import com.zenveno.app.data.repository.AnimeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnimeListViewModel_Factory implements Factory<AnimeListViewModel> {
  private final Provider<AnimeRepository> repositoryProvider;

  /**
   * The SavedStateHandle comes from a provider, so each view model built receives the handle that
   * provider supplies when get is called rather than one fixed at factory creation.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public AnimeListViewModel_Factory(Provider<AnimeRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public AnimeListViewModel get() {
    return newInstance(repositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static AnimeListViewModel_Factory create(Provider<AnimeRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new AnimeListViewModel_Factory(repositoryProvider, savedStateHandleProvider);
  }

  public static AnimeListViewModel newInstance(AnimeRepository repository,
      SavedStateHandle savedStateHandle) {
    return new AnimeListViewModel(repository, savedStateHandle);
  }
}
