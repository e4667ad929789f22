/*
 * Ties AnimeListViewModel into Hilt's view model multibindings: KeyModule contributes its
 * qualified name to a string set, and BindsModule binds the view model as a ViewModel in a map
 * under that same name.
 */
package com.zenveno.app.ui.screens.animelist;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AnimeListViewModel_HiltModules {
  private AnimeListViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      return "com.zenveno.app.ui.screens.animelist.AnimeListViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.zenveno.app.ui.screens.animelist.AnimeListViewModel")
    public abstract ViewModel binds(AnimeListViewModel vm);
  }
}
