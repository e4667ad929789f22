/*
 * Registers MainViewModel with Hilt's view model multibindings: KeyModule adds a name to a string
 * set and BindsModule maps the view model as a ViewModel under a key.
 */
package com.zenveno.app.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MainViewModel_HiltModules {
  private MainViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      // Must equal the StringKey below exactly, or the key entry and map entry will not line up.
      return "com.zenveno.app.ui.MainViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.zenveno.app.ui.MainViewModel")
    public abstract ViewModel binds(MainViewModel vm);
  }
}
