/*
 * Builds a GenreListViewModel whose only dependency is an AnimeRepository. The repository is
 * resolved from its provider only inside get(), and both get() and outside callers create the view
 * model through newInstance().
 */
package com.zenveno.app.ui.screens.genrelist;

import com.zenveno.app.data.repository.AnimeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GenreListViewModel_Factory implements Factory<GenreListViewModel> {
  private final Provider<AnimeRepository> repositoryProvider;

  public GenreListViewModel_Factory(Provider<AnimeRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GenreListViewModel get() {
    // A new view model is created on every call; nothing is kept between calls.
    return newInstance(repositoryProvider.get());
  }

  public static GenreListViewModel_Factory create(Provider<AnimeRepository> repositoryProvider) {
    return new GenreListViewModel_Factory(repositoryProvider);
  }

  public static GenreListViewModel newInstance(AnimeRepository repository) {
    return new GenreListViewModel(repository);
  }
}
