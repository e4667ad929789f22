/*
 * Registers GenreViewModel with Hilt under its fully qualified class name, once as a string in a
 * set and once as a map entry.
 */
package com.zenveno.app.ui.screens.genre;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class GenreViewModel_HiltModules {
  private GenreViewModel_HiltModules() {}

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      return "com.zenveno.app.ui.screens.genre.GenreViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * This key must match the string from KeyModule.provide() exactly so the set entry and the map
     * entry refer to the same view model.
     */
    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.zenveno.app.ui.screens.genre.GenreViewModel")
    public abstract ViewModel binds(GenreViewModel vm);
  }
}
