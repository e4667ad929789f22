/*
 * Assigns MainActivity's inAppUpdater field from a Provider after the activity exists, instead of
 * through a constructor.
 */
package com.zenveno.app;

import com.zenveno.app.util.InAppUpdater;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<InAppUpdater> inAppUpdaterProvider;

  public MainActivity_MembersInjector(Provider<InAppUpdater> inAppUpdaterProvider) {
    this.inAppUpdaterProvider = inAppUpdaterProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<InAppUpdater> inAppUpdaterProvider) {
    return new MainActivity_MembersInjector(inAppUpdaterProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // get() is called on every injectMembers call; whether that yields a new or shared
    // InAppUpdater depends on the provider's binding.
    injectInAppUpdater(instance, inAppUpdaterProvider.get());
  }

  /**
   * Writes the field directly, so inAppUpdater must stay non-private and visible from this
   * package.
   */
  public static void injectInAppUpdater(MainActivity instance, InAppUpdater inAppUpdater) {
    instance.inAppUpdater = inAppUpdater;
  }
}
