/*
 * Registers GenreListViewModel with Hilt by its class name: KeyModule adds the name to a string
 * set, and BindsModule maps the same name to the view model.
 */
package com.zenveno.app.ui.screens.genrelist;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class GenreListViewModel_HiltModules {
  private GenreListViewModel_HiltModules() {}

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      return "com.zenveno.app.ui.screens.genrelist.GenreListViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * The map key must stay identical to the KeyModule string, or the two entries no longer match.
     */
    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.zenveno.app.ui.screens.genrelist.GenreListViewModel")
    public abstract ViewModel binds(GenreListViewModel vm);
  }
}
